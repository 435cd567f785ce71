/*
 * Listener set on the shield dialog's btn_earn_feathers; it keeps the dialog and returns at once
 * on each click.
 */
package garteto.campaign;

import android.view.View;

class ShieldClickListener implements View.OnClickListener
{
    final BuyShieldDialog dialog;
    
    ShieldClickListener(final BuyShieldDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        return;
    }
}
