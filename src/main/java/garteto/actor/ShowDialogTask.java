/*
 * Runnable that shows activity dialog 20; RewardCallback posts it to the UI thread when no worker
 * is free.
 */
package garteto.actor;

import com.calnoria.android.game.viking.VikingGame;

final class ShowDialogTask implements Runnable
{
    final RewardCallback owner;
    
    ShowDialogTask(final RewardCallback owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void run() {
        VikingGame.getInstance().activity.showDialog(20);
    }
}
