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
        // first, nothing is added and combat is not started.
        final ActionTimer playbackTimer = this.startListener.scheduler.timer;
        if (playbackTimer == null) {
            return;
        }
        VikingGame.getInstance().addUpdateable(playbackTimer);
        GameStage.instance.resources.startCombat();
        // The progress bar runs for the same delay as the playback timer.
        GameStage.instance.getProgressActor().setRemaining(this.startListener.scheduler.delay);
    }
}
