/*
 * Shows a text dialog with one button. Its message is the string resource resId formatted with
 * text. The dialog is stored in MainActivity.genericDialog so that DialogOkClickListener can
 * cancel it.
 */
package com.calnoria.android.game.viking.activity;

import com.calnoria.android.game.viking.VikingGame;
import garteto.campaign.ConfirmDialog;

class ShowTextDialogRunnable implements Runnable {
    final MainActivity activity;
    private final int resId;
    private final String text;

    ShowTextDialogRunnable(MainActivity activity, int resourceId, String formatArgument) {
        this.activity = activity;
        resId = resourceId;
        text = formatArgument;
    }

    @Override
    public void run() {
        activity.genericDialog = new ConfirmDialog(VikingGame.getInstance().activity);
        // For a resource "Attacked by %s" and text "Player1", the message reads "Attacked by
        // Player1".
        activity.genericDialog.setSkipButton("Ok", new DialogOkClickListener(this)).setExplainText(String.format(activity.getResourceString(resId), new Object[]{text})).show();
    }
}
