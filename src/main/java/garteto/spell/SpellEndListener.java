/*
 * Runs when a spell's duration timer finishes, disposing the spell and then calling its onStop
 * hook.
 */
package garteto.spell;

import garteto.util.ActionTimer;

class SpellEndListener implements ActionTimer.FinishListener {
    // region fields
    final Spell spell;

    SpellEndListener(final Spell spell) {
        this.spell = spell;
    }

    @Override
    public void onFinished(final ActionTimer timer) {
        this.spell.dispose();
        this.spell.onStop();
    }
}
