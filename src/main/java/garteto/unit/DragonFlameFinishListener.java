/*
 * Runs when the dragon's flame particle completes: it applies a target clear that setTarget
 * deferred during a breath, then resets the flag.
 */
package garteto.unit;

import com.calnoria.android.game.viking.actor.PooledParticleActor;
import com.calnoria.android.game.viking.actor.UnitHost;

class DragonFlameFinishListener implements PooledParticleActor.CompletionListener {
	final DragonActor owner;

	DragonFlameFinishListener(DragonActor owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete() {
		if (owner.pendingStop) {
			owner.setTarget((UnitHost) null);
			owner.pendingStop = false;
		}
	}
}
