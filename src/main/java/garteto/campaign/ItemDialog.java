/*
 * Shows one item's name, sell price and level, with sell, switch and close controls. The dialog is
 * built once and filled by bind, which records the item id that the sell path looks up. Sell asks
 * the server to sell the item, but only when a building with that id is still on the stage. It
 * hands the answer to RemoveItemCallback, which removes the building when the server succeeds.
 */
package garteto.campaign;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.api2.ServerApi;
import garteto.actor.Building;
import garteto.model.Item2;
import garteto.game.GameStage;
import garteto.util.FontCache;

public class ItemDialog extends Dialog implements View.OnClickListener {

    private Typeface titleTypeface;
    private Typeface descTypeface;
    Activity ownerActivity;
    private Item2 itemData;
    String itemId;

    /**
     * Fonts and click listeners are set here once. The texts stay as laid out until bind runs.
     */
    public ItemDialog(Activity activity) {
        super(activity, R.style.Theme_Transparent);
        this.itemId = null;
        this.itemData = null;
        this.ownerActivity = null;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0x77000000));
        setContentView(R.layout.item_dialog);
        ownerActivity = activity;
        descTypeface = FontCache.getRisqueFont(ownerActivity);
        titleTypeface = FontCache.getAbscissaFont(ownerActivity);
        ((TextView) this.findViewById(R.id.txt_name)).setTypeface(titleTypeface);
        ((TextView) this.findViewById(R.id.txt_coins)).setTypeface(descTypeface);
        ((TextView) this.findViewById(R.id.txt_exp)).setTypeface(descTypeface);
        this.findViewById(R.id.btn_switch).setOnClickListener(this);
        this.findViewById(R.id.layout_sell).setOnClickListener(this);
        this.findViewById(R.id.btn_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            ItemDialog.this.dismiss();
        } else if (v.getId() == R.id.layout_sell) {
            ItemDialog.this.dismiss();
            // The dialog is dismissed before the lookup. With no building for itemId, no request
            // is sent and no progress dialog appears. The callback hides the progress dialog shown
            // here on either outcome.
            Building item = GameStage.instance.findBuildingById(itemId);
            if (item != null) {
            	VikingGame.getInstance().activity.showProgressDialog("Please wait...");
                ServerApi.sellItem(itemId,
                        new RemoveItemCallback(this, item));
                return;
            }
        } else if (v.getId() == R.id.btn_switch) {
            ItemDialog.this.dismiss();
            if (GameStage.instance.findBuildingById(itemId) == null) {
                ;
            }
        }
    }

    /**
     * Stores the item and its id for later clicks, shows the sell price and, in the exp field, the
     * item's level, and makes the sell layout visible.
     */
    public void bind(Item2 info, String s) {
        itemData = info;
        itemId = s;
        ((TextView) this.findViewById(R.id.txt_name)).setText(itemData.name);
        ((TextView) this.findViewById(R.id.txt_coins))
                .setText("" + itemData.sellPrice);
        ((TextView) this.findViewById(R.id.txt_exp))
                .setText("" + itemData.level);
        ((RelativeLayout) this.findViewById(R.id.sell_layout))
                .setVisibility(View.VISIBLE);
    }

}
