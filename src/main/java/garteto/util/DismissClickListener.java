/*
 * Click handler that only closes the ConfirmDialog given at construction and leaves all other
 * state alone.
 */
package garteto.util;

import android.view.View;

import garteto.campaign.ConfirmDialog;

class DismissClickListener implements View.OnClickListener {
    private final ConfirmDialog dialog;

    DismissClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
