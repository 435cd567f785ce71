package garteto.actor;

import com.calnoria.android.game.viking.actor.PooledParticleActor;

/**
 * Clears the building's smokeStarted flag so a later showSmoke can attach the loot actor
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
        building.smokeStarted = false;
    }
}
