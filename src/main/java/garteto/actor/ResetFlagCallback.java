package garteto.actor;

import com.calnoria.android.game.viking.actor.PooledParticleActor;

/**
 * Clears particleAdded so the next showRisingEffect can add the effect again.
 */
class ResetFlagCallback implements PooledParticleActor.CompletionListener {
	final CollectibleActor collectible;

	ResetFlagCallback(CollectibleActor collectible) {
		this.collectible = collectible;
	}

	@Override
	public void onComplete() {
		collectible.particleAdded = false;
	}
}
