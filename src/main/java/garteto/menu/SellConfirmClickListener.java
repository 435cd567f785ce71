/*
 * OK-button handler of the sell dialog. It dismisses the dialog and posts SellItemTask to the
 * render thread, where the item is removed.
 */
package garteto.menu;

import android.view.View;

import com.calnoria.android.game.viking.VikingGame;

import garteto.campaign.ConfirmDialog;

class SellConfirmClickListener implements View.OnClickListener {
    private final ConfirmDialog dialog;
    final SellConfirmTask owner;
    
    SellConfirmClickListener(SellConfirmTask owner, ConfirmDialog dialog) {
        super();
        this.owner = owner;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        VikingGame.getInstance().postToRender(new SellItemTask(this));
    }
}
