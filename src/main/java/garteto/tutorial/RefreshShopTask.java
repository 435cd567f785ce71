/*
 * Runnable that refreshes the world screen's state, and does nothing when no world screen exists.
 */
package garteto.tutorial;

import com.calnoria.android.game.viking.VikingGame;

class RefreshShopTask implements Runnable
{
    final TutorialManager manager;
    
    RefreshShopTask(TutorialManager owner) {
        this.manager = owner;
    }
    
    @Override
    public void run() {
        if (VikingGame.getInstance().activity.getWorldScreen() != null) {
            VikingGame.getInstance().activity.getWorldScreen().refreshState();
        }
    }
}
