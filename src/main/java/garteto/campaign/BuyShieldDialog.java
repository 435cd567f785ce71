/*
 * Full-screen dialog that lists the shield packages from the user's game config. The constructor
 * sets up the window and layout and copies the config's shield packages and SKU names into static
 * fields. It then shows at most one earn button, chosen by store variant and config flags, and
 * fills the ListView through ShieldAdapter. Each row shows a price and a duration in days and gets
 * an ItemClickListener for its position. markBestValue badges rows whose first column equals
 * bestValueAmount.
 */
package garteto.campaign;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnoria.android.game.viking.activity.MainActivity;
import com.calnoria.android.view.flingview.BuyShieldItem;
import com.calnoria.viking.R;
import garteto.battle.UserDataManager;
import garteto.util.FontCache;

public class BuyShieldDialog extends Dialog implements View.OnClickListener {

    /**
     * Class initialisation reads UserDataManager, so its user data must be loaded before this
     * class is first used. The constructor reloads the field, so rows read the config that was
     * current when the latest dialog was built.
     */
    public static int[][] shieldPackages = UserDataManager.getInstance().userData.gameConfig.shieldPackages;
    private static String[] shieldNames;
    /**
     * Value compared against column 0 of each row: a row whose first column is 5 gets the
     * bestValue badge.
     */
    private int bestValueAmount = 5;
    private Activity activity;
    private ShieldAdapter adapter;
    private ListView listView;

    public BuyShieldDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
        // Android requires requestWindowFeature to run before setContentView, or it throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // ARGB colour with alpha 0x77, a translucent black backdrop behind the dialog content.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x77000000));
        setContentView(R.layout.buy_shield_dialog);
        shieldPackages = UserDataManager.getInstance().userData.gameConfig.shieldPackages;
        shieldNames = UserDataManager.getInstance().userData.gameConfig.shieldSkus;
        // For these two variants the loading view is removed at once; for other variants this
        // constructor leaves it as the layout defines it.
        if (MainActivity.storeVariant.equalsIgnoreCase("2") || MainActivity.storeVariant.equalsIgnoreCase("5")) {
            hideLoadingView();
        }
        findViewById(R.id.btn_close).setOnClickListener(this);
        // The two checks need different store variants, so at most one earn button stays visible.
        // btn_earn_feathers is shown only with earnFeathersEnabled and variant "2", and any other
        // case hides it.
        if(UserDataManager.getInstance().userData.gameConfig.earnFeathersEnabled && MainActivity.storeVariant.equals("2")){
            findViewById(R.id.btn_earn_feathers_amazon).setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_earn_feathers).setOnClickListener(new ShieldClickListener(this));
        }else{
            findViewById(R.id.btn_earn_feathers).setVisibility(View.INVISIBLE);
        }
        // btn_earn_feathers_amazon gets AmazonBuyClickListener only with showInappshopping and
        // variant "5"; otherwise it is hidden.
        if(UserDataManager.getInstance().userData.gameConfig.showInappshopping && MainActivity.storeVariant.equals("5")){
            findViewById(R.id.btn_earn_feathers).setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_earn_feathers_amazon).setOnClickListener(new AmazonBuyClickListener(this));
        }else{
            findViewById(R.id.btn_earn_feathers_amazon).setVisibility(View.INVISIBLE);
        }
        TextView text = (TextView) findViewById(R.id.petCoinId);
        text.setTypeface(FontCache.getRisqueFont(activity));
        // listView must be assigned before populateList, which sets its adapter.
        listView = (ListView) findViewById(R.id.shiledListView);
        ((ListView) findViewById(R.id.shiledListView)).setVerticalFadingEdgeEnabled(true);
        populateList();
    }

    /**
     * Also sets the close listener, which the constructor sets again, so the close button works
     * for every store variant.
     */
    private void hideLoadingView() {
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.loading).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by fresh findViewById lookups; in this class only btn_close is
        // registered to this listener, and it dismisses the dialog.
        if (v == findViewById(R.id.btn_earn_feathers)) {
            // the earn button has no action here
        } else if (v == findViewById(R.id.btn_close)) {
            dismiss();
        }
    }

    /**
     * Builds a new ShieldAdapter over the config's current shieldPackages on each call, replacing
     * any earlier adapter; notifyDataSetChanged makes the ListView rebind its rows.
     */
    public void populateList() {
        adapter = new ShieldAdapter(activity, R.layout.buy_shiled_item, UserDataManager.getInstance().userData.gameConfig.shieldPackages);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Only ever shows the badge and never hides it, which is why getView resets the badge before
     * calling this. For example, value 5 with row {5, …} makes the badge visible.
     */
    public void markBestValue(int index, int value, BuyShieldItem dialog) {
        if (shieldPackages[index][0] == value) {
            ((ImageView) dialog.findViewById(R.id.bestValue)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adapter items are the rows of gameConfig.shieldPackages, while getView reads the static
     * shieldPackages by position. The constructor assigns the static field from the same config
     * just before populateList, so both refer to the same rows.
     */
    public class ShieldAdapter extends ArrayAdapter {

        private Context context;
        // The shield dialog that a bought package closes.
        final BuyShieldDialog dialog = BuyShieldDialog.this;

        public ShieldAdapter(Context context, int textViewResourceId, int[][] data) {
            super(context, textViewResourceId, UserDataManager.getInstance().userData.gameConfig.shieldPackages);
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses convertView when one is given, otherwise inflates buy_shiled_item; the cast
            // requires that layout's root view to be a BuyShieldItem.
            BuyShieldItem dialog;
            if (convertView == null) {
                dialog = (BuyShieldItem) ((Activity) context).getLayoutInflater().inflate(R.layout.buy_shiled_item, null);
            } else {
                dialog = (BuyShieldItem) convertView;
            }
            dialog.setPaymentPackagesFeathers(UserDataManager.getInstance().userData.gameConfig.shieldPackages);
            TextView textView = (TextView) dialog.findViewById(R.id.txt_feather);
            textView.setTypeface(FontCache.getAbscissaFont(activity));
            TextView textView2 = (TextView) dialog.findViewById(R.id.forTxt);
            textView2.setTypeface(FontCache.getRisqueFont(activity));
            TextView textView3 = (TextView) dialog.findViewById(R.id.txt_money);
            textView3.setTypeface(FontCache.getAbscissaFont(activity));
            TextView button = (TextView) dialog.findViewById(R.id.btn_buy);
            // The setText calls below show column 1 as the price and column 3 as days, using
            // integer division by 24 and then by 60. For example, 4320 gives 180, then 3, so "3d";
            // 2000 gives 83, then 1, so "1d".
            button.setTypeface(FontCache.getRisqueFont(activity));
            ((TextView) dialog.findViewById(R.id.txt_money)).setText(String.valueOf(shieldPackages[position][1]));
            ((TextView) dialog.findViewById(R.id.txt_feather)).setText(new StringBuilder(String.valueOf(shieldPackages[position][3] / 24 / 60)).append("d").toString());
            ((ImageView) dialog.findViewById(R.id.bestValue)).setVisibility(View.INVISIBLE);
            // The badge was set INVISIBLE just before this call because a recycled row may still
            // show it from another position.
            markBestValue(position, bestValueAmount, dialog);
            ((Button) dialog.findViewById(R.id.btn_buy)).setOnClickListener(new ItemClickListener(this, position));
            // setOnClickListener replaces the listener from any earlier bind, so the buy button
            // acts on this row's position.
            return dialog;
        }
    }
}
