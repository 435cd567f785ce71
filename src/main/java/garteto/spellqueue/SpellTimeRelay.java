/*
 * Passes each timer tick value to the building screen attached to the queue to advance its
 * progress; ticks are ignored when no screen is set.
 */
package garteto.spellqueue;

import garteto.util.ActionTimer;

class SpellTimeRelay implements ActionTimer.TickListener
{
    final SpellQueue queue;
    
    SpellTimeRelay(final SpellQueue queue) {
        this.queue = queue;
    }
    
    @Override
    public void onTick(final float n) {
        if (this.queue.screen != null) {
            this.queue.screen.advanceProgress(n);
        }
    }
}
