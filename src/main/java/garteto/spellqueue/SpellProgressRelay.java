/*
 * Forwards each timer tick value to the queue's building screen, when one is attached, to advance
 * its progress display.
 */
package garteto.spellqueue;

import garteto.util.ActionTimer;

class SpellProgressRelay implements ActionTimer.TickListener
{
    final SpellQueue queue;
    
    SpellProgressRelay(final SpellQueue queue) {
        this.queue = queue;
    }
    
    @Override
    public void onTick(final float n) {
        if (this.queue.screen != null) {
            this.queue.screen.advanceProgress(n);
        }
    }
}
