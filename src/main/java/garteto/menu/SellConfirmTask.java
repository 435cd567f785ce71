/*
 * UI-thread task posted by SellListener. It builds and shows a sell confirmation dialog for the
 * target, with OK wired to selling and Cancel to dismissing.
 */
package garteto.menu;

import android.content.res.Resources;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.campaign.ConfirmDialog;

class SellConfirmTask implements Runnable {
    final SellListener owner;
    
    SellConfirmTask(SellListener owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void run() {
        ConfirmDialog dialog = new ConfirmDialog(VikingGame.getInstance().activity);
        Resources resources = VikingGame.getInstance().activity.getResources();
        Object[] formatArgs = new Object[2];
        formatArgs[0] = this.owner.owner.target.data.name;
        formatArgs[1] = Integer.valueOf(this.owner.owner.target.data.sellPrice);
        // sell_confirm is formatted with the name first and the sell price second. For example,
        // the name Farm and price 300 give the arguments Farm and 300.
        dialog.setExplainText(String.format(resources.getString(R.string.sell_confirm), formatArgs));
        // The ok label goes on the skip button and cancel on the buy button, and each button's
        // listener matches its label.
        dialog.setSkipButtonResource(R.string.ok, new SellConfirmClickListener(this, dialog));
        dialog.setBuyButtonResource(R.string.cancel, new DismissClickListener(this, dialog));
        dialog.show();
    }
}
