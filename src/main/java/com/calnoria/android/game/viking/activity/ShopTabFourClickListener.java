/*
 * Click handler that dismisses dialog 4 on its ShopDialog; UnlockCallback shows dialog 4 with a
 * limit or level message.
 */
package com.calnoria.android.game.viking.activity;

import android.view.View;

class ShopTabFourClickListener implements View.OnClickListener
{
    final ShopDialog dialog;
    
    ShopTabFourClickListener(final ShopDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(final View view) {
        this.dialog.dismissDialog(4);
    }
}
