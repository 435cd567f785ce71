/*
 * Called when the queue's progress timer finishes; it advances that queue's countdowns by one
 * step.
 */
package garteto.spellqueue;

import garteto.util.ActionTimer;

class QueueTickListener implements ActionTimer.FinishListener {
    final TrainingQueue summer;

    QueueTickListener(TrainingQueue action) {
        summer = action;
    }

    @Override
    public void onFinished(ActionTimer timer) {
        summer.advanceTimers();
    }
}
