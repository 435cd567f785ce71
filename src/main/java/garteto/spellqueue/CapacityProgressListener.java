/*
 * Forwards each progress tick value from a queue's timer to its building view, and skips ticks
 * while no view is attached.
 */
package garteto.spellqueue;

import garteto.util.ActionTimer;

class CapacityProgressListener implements ActionTimer.TickListener {
    final TrainingQueue summer;

    CapacityProgressListener(TrainingQueue action) {
        summer = action;
    }

    @Override
    public void onTick(float value) {
        if (summer.view != null)
            summer.view.updateProgress(value);
    }
}
