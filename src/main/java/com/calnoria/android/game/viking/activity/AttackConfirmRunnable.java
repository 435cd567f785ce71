/*
 * Builds and shows the shield-loss confirm dialog for an attack with no chosen target. "Yes" is on
 * the green skip button and leads to the resource check in AttackConfirmClickListener. "No" is on
 * the red buy button and only cancels the dialog.
 */
package com.calnoria.android.game.viking.activity;

import com.calnoria.viking.R;
import garteto.campaign.ConfirmDialog;

class AttackConfirmRunnable implements Runnable {
    final MainActivity activity;

    AttackConfirmRunnable(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void run() {
        ConfirmDialog confirmdialog = new ConfirmDialog(activity);
        confirmdialog.setItemName("");
        confirmdialog.getSkipButton().setBackgroundResource(R.drawable.xml_green_button_select);
        confirmdialog.getSkipButton().setPadding(18, 5, 18, 5);
        confirmdialog.getBuyButton().setBackgroundResource(R.drawable.xml_red_button_select);
        confirmdialog.getBuyButton().setPadding(18, 5, 18, 5);
        confirmdialog.setExplainText("You will lose your shield if you attack. Are you sure you want to attack?");
        // Each run builds new listeners bound to this dialog instance, so each handler closes the
        // dialog it came from.
        confirmdialog.setSkipButton("Yes", new AttackConfirmClickListener(this, confirmdialog));
        confirmdialog.setBuyButton("No", new CancelClickListener(this, confirmdialog));
        confirmdialog.show();
    }
}
