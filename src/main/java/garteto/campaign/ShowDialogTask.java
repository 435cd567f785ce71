/*
 * Runnable that, when run, opens a FeathersDialog on the game activity with the transparent theme.
 */
package garteto.campaign;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

class ShowDialogTask implements Runnable
{
    final RewardCallback callback;
    
    ShowDialogTask(final RewardCallback callback) {
        this.callback = callback;
    }
    
    public void run() {
        new FeathersDialog(VikingGame.getInstance().activity, R.style.Theme_Transparent).show();
    }
}
