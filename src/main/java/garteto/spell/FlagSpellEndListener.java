/*
 * Callback given to soldiers that follow a full pathFinder path; once the walk ends, and only
 * while the owning flag is not disposed, it clears the done listener, unblocks the soldier and
 * drops it from targets.
 */
package garteto.spell;

import garteto.unit.CreatureActor;
import garteto.unit.Soldier;

class FlagSpellEndListener implements CreatureActor.CreatureCallback {

    // fields
    private final Soldier target;
    final FlagSpell owner;

    FlagSpellEndListener(final FlagSpell owner, final Soldier target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onFinish(final CreatureActor a) {
        if (!this.owner.disposed) {
            target.setDoneListener(null);
            target.adjustBlockCount(false);
            owner.targets.remove(target);
        }
    }
}
