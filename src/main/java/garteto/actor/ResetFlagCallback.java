package garteto.actor;

import com.calnoria.android.game.viking.actor.PooledParticleActor;

/**
 * Clears smokeStarted so the next showSmoke can add the effect again.
 */
class ResetFlagCallback implements PooledParticleActor.CompletionListener {
	final CollectibleActor collectible;

	ResetFlagCallback(CollectibleActor collectible) {
		this.collectible = collectible;
	}

	@Override
	public void onComplete() {
		collectible.smokeStarted = false;
	}
}
