/*
 * Forwards ticks the same way as CapacityProgressListener; the single-argument TrainingQueue
 * constructor installs it.
 */
package garteto.spellqueue;

import garteto.util.ActionTimer;

class QueueProgressListener implements ActionTimer.TickListener {
    final TrainingQueue summer;

    QueueProgressListener(TrainingQueue action) {
        summer = action;
    }

    @Override
    public void onTick(float value) {
        if (summer.view != null)
            summer.view.updateProgress(value);
    }
}
