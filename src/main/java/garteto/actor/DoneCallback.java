package garteto.actor;

import com.calnoria.android.game.viking.actor.PooledParticleActor;

/**
 * Clears the owner's smokeStarted flag when the particle effect ends.
 */
final class DoneCallback implements PooledParticleActor.CompletionListener
{
    final Building owner;
    
    DoneCallback(final Building owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void onComplete() {
        this.owner.smokeStarted = false;
    }
}
