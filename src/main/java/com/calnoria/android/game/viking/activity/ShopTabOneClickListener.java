/*
 * Click handler that dismisses dialog 1 on its ShopDialog, the dialog that UnlockCallback opens
 * when the price can be paid.
 */
package com.calnoria.android.game.viking.activity;

import android.view.View;

class ShopTabOneClickListener implements View.OnClickListener
{
    final ShopDialog dialog;
    
    ShopTabOneClickListener(final ShopDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(final View view) {
        this.dialog.dismissDialog(1);
    }
}
