package garteto.actor;

import com.calnoria.android.game.viking.actor.PooledParticleActor;

/**
 * Clears the building's effectAttached flag so a later showRisingEffect can attach the loot actor
 * again.
 */
class ActorFinishListener implements PooledParticleActor.CompletionListener
{
    final StorageBuilding building;

    ActorFinishListener( StorageBuilding building)
    {
        this.building = building;
    }

    @Override
    public void onComplete()
    {
        building.effectAttached = false;
    }
}
