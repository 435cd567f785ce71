/*
 * Builder hut that creates at most one worker, as a level "3" worker creature placed at its
 * entrance tile by the game stage. The spawning flag is only stored and read here.
 */
package garteto.actor;

import garteto.model.CreatureType;
import garteto.game.GameStage;
import garteto.unit.UnitFactory;
import garteto.unit.WorkerController;
import garteto.util.PoolRegistry;
import garteto.actor2.CombatActor;
import garteto.actor2.ScriptedActorOne;

public class WorkerBuilding extends Building
{
    private WorkerController worker = null;
    private boolean spawning = false;

    public WorkerBuilding( GameStage world, garteto.model.Item2 data)
    {
        super( world, data);
    }

    @Override
    protected void createSprite(garteto.model.Item2 data, int level) {
        combatActor = (CombatActor) PoolRegistry.obtain2( ScriptedActorOne.class);
        combatActor.initialize( data.regionName, data.enabled, data.atlas, data.upgradeCount, level);
    }

    @Override
    public void updateEntrance()
    {
        super.updateEntrance();
    }

    public void spawnWorker()
    {
        // An existing worker blocks a second spawn; clearing the field with setWorker(null) allows
        // another.
        if( getWorker() != null)
            return;

        CreatureType c = new CreatureType();
        c.creatureType = "worker";
        c.maxLevel = "3";
        setWorker((WorkerController) UnitFactory.createController( c));
        int i = getEntranceX();
        int j = getEntranceY();
        GameStage.instance.placeCreature( getWorker(), i, j);
    }

    public boolean isSpawning()
    {
        return spawning;
    }

    public void setSpawning( boolean val)
    {
        spawning = val;
    }

    public WorkerController getWorker()
    {
        return worker;
    }

    public void setWorker( WorkerController val)
    {
        worker = val;
    }
}
