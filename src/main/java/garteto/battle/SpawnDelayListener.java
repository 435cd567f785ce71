/*
 * Ends the battle when the playback timer finishes by calling the scheduler's finish, which stops
 * the timer before ending the battle.
 */
package garteto.battle;

import garteto.util.ActionTimer;

class SpawnDelayListener implements ActionTimer.FinishListener
{
    final SpawnStartListener startListener;
    
    SpawnDelayListener(final SpawnStartListener startListener) {
        super();
        this.startListener = startListener;
    }
    
    @Override
    public void onFinished(final ActionTimer actionTimer) {
        this.startListener.scheduler.finish();
    }
}
