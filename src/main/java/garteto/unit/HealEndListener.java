/*
 * Runs when a soldier's heal animation finishes: it removes the heal effect if the soldier's heal
 * counter is zero, and otherwise replays the animation.
 */
package garteto.unit;

import garteto.actor2.SkeletonActor2;

class HealEndListener implements SkeletonActor2.CompletionCallback {
	final Soldier soldier;

	HealEndListener(Soldier soldier) {
		this.soldier = soldier;
	}

	@Override
	public void onComplete() {
		if (this.soldier.healCounter == 0)
			this.soldier.healEffect.remove();
		else
			this.soldier.healEffect.restartAnimation();
	}
}
