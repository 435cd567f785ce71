/*
 * Timer finish listener that removes the owner building's target image and takes the finished
 * timer off the game's update list, so the game stops updating it.
 */
package garteto.actor;

import com.calnoria.android.game.viking.VikingGame;
import garteto.util.ActionTimer;

final class DismissListener implements ActionTimer.FinishListener
{
    final Building owner;
    
    DismissListener(final Building owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void onFinished(final ActionTimer actionTimer) {
        this.owner.targetImage.remove();
        VikingGame.getInstance().removeUpdateable(actionTimer);
    }
}
