/*
 * Callback for soldiers on a path cut short at a wall; once the walk ends, and only while the flag
 * is not disposed, it unblocks the soldier, clears its done listener, calls reset2 and drops it
 * from targets.
 */
package garteto.spell;

import garteto.unit.CreatureActor;
import garteto.unit.Soldier;

class FlagSpellPathListener implements CreatureActor.CreatureCallback
{
    // fields
    private final Soldier target;
    final FlagSpell owner;

    FlagSpellPathListener(final FlagSpell owner, final Soldier target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onFinish(final CreatureActor a) {
        if (!this.owner.disposed) {
            this.target.adjustBlockCount(false);
            this.target.setDoneListener(null);
            this.target.reset2();
            this.owner.targets.remove(this.target);
        }
    }
}
