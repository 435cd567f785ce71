/*
 * On OK, hands ResetBattleRunnable to the game's postToRender and hides the dialog, so the stage
 * reset runs through the game rather than inside this Android click handler.
 */
package garteto.battle;

import android.view.View;

import com.calnoria.android.game.viking.VikingGame;
import garteto.campaign.ConfirmDialog;

class NoOpponentOkListener implements View.OnClickListener {
    final NoOpponentDialogRunnable parent;
    private final ConfirmDialog dialog;

    NoOpponentOkListener(NoOpponentDialogRunnable parent, ConfirmDialog dialog){
        this.parent = parent;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        VikingGame.getInstance().postToRender(new ResetBattleRunnable(this));
        dialog.hide();
    }
}
