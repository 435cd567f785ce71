/*
 * Click handler whose only effect is dismissing dialog 3 on the ShopDialog it holds.
 */
package com.calnoria.android.game.viking.activity;

import android.view.View;

class ShopTabThreeClickListener implements View.OnClickListener
{
    final ShopDialog dialog;
    
    ShopTabThreeClickListener(final ShopDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(final View view) {
        this.dialog.dismissDialog(3);
    }
}
