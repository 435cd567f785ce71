/*
 * Runs when the scheduler's start delay ends. It builds the playback timer with the scheduler's
 * delay, attaching SpawnDelayListener for its end and SpawnTickListener for its ticks, but only
 * stores that timer on the scheduler.
 */
package garteto.battle;

import com.calnoria.android.game.viking.VikingGame;

import garteto.util.ActionTimer;

class SpawnStartListener implements ActionTimer.FinishListener {
    final SpawnScheduler scheduler;
    
    SpawnStartListener(final SpawnScheduler scheduler) {
        super();
        this.scheduler = scheduler;
    }
    
    @Override
    public void onFinished(final ActionTimer actionTimer) {
        this.scheduler.timer = new ActionTimer(this.scheduler.delay, false, new SpawnDelayListener(this));
        this.scheduler.timer.tickListener = new SpawnTickListener(this);
        // The playback timer is added to the game only when this timer of 10 ends, through
        // SpawnEndListener.
        final ActionTimer timer = new ActionTimer(10.0f, false, true, new SpawnEndListener(this));
        VikingGame.getInstance().addUpdateable(timer);
    }
}
