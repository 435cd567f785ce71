/*
 * Runs on each tick of HealSpell's repeating timer and reruns onCast to refresh which soldiers are
 * healed.
 */
package garteto.spell;

import garteto.util.ActionTimer;

class HealSpellTimerListener implements ActionTimer.FinishListener {
    // region fields
    final HealSpell healSpell;

    HealSpellTimerListener(final HealSpell healSpell) {
        this.healSpell = healSpell;
    }

    @Override
    public void onFinished(final ActionTimer timer) {
        this.healSpell.onCast();
    }
}
