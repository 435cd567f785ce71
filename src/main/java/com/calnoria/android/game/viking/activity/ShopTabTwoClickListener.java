/*
 * Click handler whose only effect is dismissing dialog 2 on the ShopDialog it holds.
 */
package com.calnoria.android.game.viking.activity;

import android.view.View;

class ShopTabTwoClickListener implements View.OnClickListener
{
    final ShopDialog dialog;
    
    ShopTabTwoClickListener(final ShopDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(final View view) {
        this.dialog.dismissDialog(2);
    }
}
