/*
 * Undoes a half-started battle once no opponent was found. It clears the callback of any pending
 * cage request and drops that request, then clears the finished flag and ends the battle
 * controller. Last, it hides progress, restores the stage's input processor and re-enables map and
 * HUD input through the queue.
 */
package garteto.battle;

import com.badlogic.gdx.Gdx;

import garteto.game.GameStage;
import com.calnoria.android.game.viking.VikingGame;

class ResetBattleRunnable implements Runnable {
    final NoOpponentOkListener parent;

    ResetBattleRunnable(NoOpponentOkListener parent) { this.parent = parent; }

    public void run()
    {
        if (BattleQueue.pendingRequest != null) {
            BattleQueue.pendingRequest.setCallback(null);
            BattleQueue.pendingRequest = null;
        }

        GameStage.instance.resources.setFinished(false);
        BattleController.instance.endBattle();
        VikingGame.getInstance().activity.hideProgress();
        Gdx.input.setInputProcessor(GameStage.instance.inputMultiplexer);
        this.parent.parent.parent.owner.prepareBattleUi();
    }
}
