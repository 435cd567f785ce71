/*
 * Full-screen dialog that lists the feather packages from the user's game config. The constructor
 * loads the packages and SKU names into static fields, shows at most one earn button and fills the
 * ListView through DiamondAdapter. Each row shows a feather count and a price and gets a
 * BuyFeathersClickListener, which reads the same static arrays by row position. Taps on the earn
 * and close buttons go to this dialog's onClick, which opens the shop when billing is ready or
 * otherwise shows a toast.
 */
package garteto.campaign;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.activity.MainActivity;
import com.calnoria.android.game.viking.billing.BillingManager;
import com.calnoria.android.view.flingview.DiamondItem;
import com.calnoria.viking.R;
import garteto.battle.ShopManager;
import garteto.battle.UserDataManager;
import garteto.util.FontCache;

public class FeathersDialog extends Dialog implements View.OnClickListener {

    /**
     * These defaults are replaced by gameConfig.featherPackages in the constructor. getView shows
     * column 0 as the feather count and column 1 as the price, so {40, 2} shows 40 for 2.
     */
    static int[][] packages = {{40, 2}, {100, 5}, {200, 10}, {440, 20}};
    /**
     * Null until a FeathersDialog is constructed; BuyFeathersClickListener indexes it by row
     * position.
     */
    static String[] itemNames;
    /**
     * A row whose column 0 equals this value, such as {7000, …}, gets the bestValue badge.
     */
    private int bestValueAmount = 7000;
    private Activity activity;
    private DiamondAdapter adapter;
    private ListView listView;
    
    public FeathersDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x77000000));
        setContentView(R.layout.feathers_dialog);
        packages = UserDataManager.getInstance().userData.gameConfig.featherPackages;
        // Must be set before any buy tap, since the row listeners read itemNames and packages
        // statically.
        itemNames = UserDataManager.getInstance().userData.gameConfig.featherSkus;
        packages = UserDataManager.getInstance().userData.gameConfig.featherPackages;
        // For these two variants the loading view is removed at once; for other variants this
        // constructor leaves it as the layout defines it.
        if (MainActivity.storeVariant.equalsIgnoreCase("2") || MainActivity.storeVariant.equalsIgnoreCase("5")) {
            hideLoadingView();
        }
        findViewById(R.id.btn_close).setOnClickListener(this);
        // The two checks need different store variants, so at most one earn button stays visible.
        // Both buttons route to this dialog's onClick rather than to separate listeners.
        if(UserDataManager.getInstance().userData.gameConfig.earnFeathersEnabled && MainActivity.storeVariant.equals("2")){
            findViewById(R.id.btn_earn_feathers_amazon).setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_earn_feathers).setOnClickListener(this);
        }else{
            findViewById(R.id.btn_earn_feathers).setVisibility(View.INVISIBLE);
        }
        if(UserDataManager.getInstance().userData.gameConfig.showInappshopping && MainActivity.storeVariant.equals("5")){
            findViewById(R.id.btn_earn_feathers).setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_earn_feathers_amazon).setOnClickListener(this);
        }else{
            findViewById(R.id.btn_earn_feathers_amazon).setVisibility(View.INVISIBLE);
        }

        TextView text = (TextView)findViewById(R.id.petPaws);
        text.setTypeface(FontCache.getRisqueFont(this.activity));
        // listView must be assigned before populateList, which sets its adapter.
        listView = (ListView) findViewById(R.id.diamondListView);
        ((ListView) findViewById(R.id.diamondListView)).setVerticalFadingEdgeEnabled(true);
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
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
    
    @Override
    public void onClick(View v) {
        // Buttons are matched by fresh findViewById lookups; btn_earn_feathers has no action, the
        // button below opens the shop, and btn_close dismisses the dialog.
        if (v == findViewById(R.id.btn_earn_feathers)) {
            // the earn button has no action here
        } else if(v == findViewById(R.id.btn_earn_feathers_amazon)){
            // When billing is ready, the loading dialog is shown before openShop. Otherwise
            // AmazonToastRunnable shows the not-supported toast on the UI thread.
            if(BillingManager.getInstance().isBillingReady()){
                VikingGame.getInstance().showLoadingDialog((DialogInterface.OnShowListener) null);
                ShopManager.getInstance().openShop();
            }else{
                VikingGame.getInstance().runOnUiThread(new AmazonToastRunnable(this));
            }
        } else if (v == findViewById(R.id.btn_close)) {
            dismiss();
        }
    }
    
    /**
     * Each call replaces any earlier adapter. getView inflates diamond_item itself, so rows do not
     * come from the resource id passed here.
     */
    public void populateList() {
        adapter = new DiamondAdapter(activity, R.layout.farm_contract_item, UserDataManager.getInstance().userData.gameConfig.featherPackages);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the badge when column 0 of packages[index] equals value, and never hides it; for
     * example, value 7000 with row {7000, …} shows the badge.
     */
    public void markBestValue(int index, int value, DiamondItem item) {
        if (packages[index][0] == value) {
            ((ImageView) item.findViewById(R.id.bestValue)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adapter items are the rows of gameConfig.featherPackages, while getView reads the static
     * packages, which the constructor loads from the same config before populateList.
     */
    public class DiamondAdapter extends ArrayAdapter {

        private Context context;

        public DiamondAdapter(Context context, int textViewResourceId, int[][] data) {
            super(context, textViewResourceId, UserDataManager.getInstance().userData.gameConfig.featherPackages);
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses convertView when one is given, otherwise inflates diamond_item; the cast
            // requires that layout's root view to be a DiamondItem.
            DiamondItem dialog;
            if (convertView == null) {
                dialog = (DiamondItem) ((Activity) context).getLayoutInflater().inflate(R.layout.diamond_item, null);
            } else {
                dialog = (DiamondItem) convertView;
            }
            dialog.setPaymentPackagesFeathers(UserDataManager.getInstance().userData.gameConfig.featherPackages);
            TextView textView = (TextView)dialog.findViewById(R.id.txt_feather);
            textView.setTypeface(FontCache.getAbscissaFont(activity));
            TextView textView2 = (TextView)dialog.findViewById(R.id.forTxt);
            textView2.setTypeface(FontCache.getRisqueFont(activity));
            TextView textView3 = (TextView)dialog.findViewById(R.id.txt_money);
            textView3.setTypeface(FontCache.getAbscissaFont(activity));
            TextView button = (TextView) dialog.findViewById(R.id.btn_buy);
            // The setText calls below put column 1 in txt_money and column 0 in txt_feather, so
            // row {100, 5} shows 5 as the price and 100 as the feather count.
            button.setTypeface(FontCache.getRisqueFont(activity));
            ((TextView) dialog.findViewById(R.id.txt_money)).setText(String.valueOf(packages[position][1]));
            ((TextView) dialog.findViewById(R.id.txt_feather)).setText(String.valueOf(packages[position][0]));
            ((ImageView) dialog.findViewById(R.id.bestValue)).setVisibility(View.INVISIBLE);
            // The badge was set INVISIBLE just before this call because a recycled row may still
            // show it from another position.
            markBestValue(position, bestValueAmount, dialog);
            ((Button) dialog.findViewById(R.id.btn_buy)).setOnClickListener(new BuyFeathersClickListener(this, position));
            // setOnClickListener replaces the listener from any earlier bind, so the buy button
            // purchases this row's package.
            return dialog;
        }
    }
}
