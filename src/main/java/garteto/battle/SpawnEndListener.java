package garteto.battle;

import com.calnoria.android.game.viking.VikingGame;

import garteto.game.GameStage;
import garteto.util.ActionTimer;

/**
 * Fires 10 units after playback setup and only then starts the playback timer.
 */
class SpawnEndListener implements ActionTimer.FinishListener {
    final SpawnStartListener startListener;
    
    SpawnEndListener(final SpawnStartListener startListener) {
        super();
        this.startListener = startListener;
    }
    
    @Override
    public void onFinished(final ActionTimer timer) {
        // Adds the timer stored by SpawnStartListener; if that timer was stopped and cleared
        // first, this is given null.
        VikingGame.getInstance().addUpdateable(this.startListener.scheduler.timer);
        GameStage.instance.resources.startCombat();
        // The progress bar runs for the same delay as the playback timer.
        GameStage.instance.getProgressActor().setRemaining(this.startListener.scheduler.delay);
    }
}
