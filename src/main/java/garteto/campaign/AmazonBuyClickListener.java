/*
 * Handles a tap on the shield dialog's btn_earn_feathers_amazon button. When billing reports ready
 * it shows the game's loading dialog and opens the shop; otherwise it posts an AmazonBuyRunnable
 * to the UI thread.
 */
package garteto.campaign;

import android.content.DialogInterface;
import android.view.View;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.billing.BillingManager;
import garteto.battle.ShopManager;

class AmazonBuyClickListener implements View.OnClickListener
{
    final BuyShieldDialog dialog;
    
    AmazonBuyClickListener(final BuyShieldDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        if(BillingManager.getInstance().isBillingReady()){
            // The cast picks the OnShowListener overload of showLoadingDialog, and no listener is
            // passed.
            VikingGame.getInstance().showLoadingDialog((DialogInterface.OnShowListener) null);
            ShopManager.getInstance().openShop();
        }else {
            VikingGame.getInstance().runOnUiThread(new AmazonBuyRunnable(this));
        }
    }
}
