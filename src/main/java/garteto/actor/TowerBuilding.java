/*
 * Collectible building whose sprite is taken from the actor pool as a ScriptedActorFive and set up
 * from the item data at the given level.
 */
package garteto.actor;

import garteto.game.GameStage;
import garteto.util.PoolRegistry;
import garteto.actor2.CombatActor;
import garteto.actor2.ScriptedActorFive;

public class TowerBuilding extends CollectibleActor
{
    public TowerBuilding(GameStage world, garteto.model.Item2 data)
    {
        super( world, data);
    }

    @Override
    protected void createSprite(garteto.model.Item2 data, int level)
    {
        combatActor = (CombatActor) PoolRegistry.obtain2( ScriptedActorFive.class);
        combatActor.initialize( data.regionName, data.enabled, data.atlas, data.upgradeCount, level);
    }

}
