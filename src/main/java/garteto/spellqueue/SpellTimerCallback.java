/*
 * Calls the queue's tick each time its timer finishes, so each timer cycle is one step of the
 * countdown.
 */
package garteto.spellqueue;

import garteto.util.ActionTimer;

class SpellTimerCallback implements ActionTimer.FinishListener
{
    final SpellQueue queue;
    
    SpellTimerCallback(final SpellQueue queue) {
        this.queue = queue;
    }
    
    @Override
    public void onFinished(final ActionTimer actionTimer) {
        this.queue.tick();
    }
}
