/*
 * Cancel-button handler for the sell dialog built by SellConfirmTask. It only dismisses the
 * dialog, so nothing is sold.
 */
package garteto.menu;

import android.view.View;

import garteto.campaign.ConfirmDialog;

class DismissClickListener implements View.OnClickListener {
    private final ConfirmDialog dialog;
    final SellConfirmTask owner;
    
    DismissClickListener(SellConfirmTask owner, ConfirmDialog dialog) {
        super();
        this.owner = owner;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
