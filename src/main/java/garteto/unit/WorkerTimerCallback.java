/*
 * When the work timer ends and the worker is active, clears the timer, sends the worker to a
 * random cell beside its building and marks it ready.
 */
package garteto.unit;

import garteto.util.ActionTimer;

class WorkerTimerCallback implements ActionTimer.FinishListener
{
    final WorkerController owner;
    
    WorkerTimerCallback(final WorkerController owner) {
        this.owner = owner;
    }
    
    @Override
    public void onFinished(final ActionTimer actionTimer) {
        if (this.owner.active) {
            this.owner.stopTimer();
            this.owner.moveToRandomTarget();
            this.owner.ready = true;
        }
    }
}
