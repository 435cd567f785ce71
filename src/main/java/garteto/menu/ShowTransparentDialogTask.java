/*
 * UI-thread task that FinishCallback posts when the player can't pay the speed-up. It shows a
 * FeathersDialog with the transparent theme.
 */
package garteto.menu;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.campaign.FeathersDialog;

class ShowTransparentDialogTask implements Runnable {
    final FinishCallback owner;
    
    ShowTransparentDialogTask(FinishCallback owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void run() {
        new FeathersDialog(VikingGame.getInstance().activity, R.style.Theme_Transparent).show();
    }
}
