/*
 * Shows a confirmation dialog with the no_opponent text and a single OK button, whose click is
 * handled by NoOpponentOkListener.
 */
package garteto.battle;

import com.calnoria.viking.R;

import com.calnoria.android.game.viking.VikingGame;
import garteto.campaign.ConfirmDialog;

class NoOpponentDialogRunnable implements Runnable {
    final PlayerListCallback parent;

    NoOpponentDialogRunnable(PlayerListCallback parent){
        this.parent = parent; }

    public void run() {
        ConfirmDialog dialog = new ConfirmDialog(VikingGame.getInstance().activity.getContext());

        dialog.setItemName(" ");
        dialog.setExplainResource(R.string.no_opponent);

        dialog.show();
        dialog.setSkipButtonResource(R.string.ok, new NoOpponentOkListener(this, dialog));
    }
}
