package garteto.actor;

import garteto.game.GameStage;
import garteto.util.GameState;
import garteto.util.PoolRegistry;
import garteto.actor2.CombatActor;
import garteto.actor2.ScriptedActorFour;

/**
 * The clan building (item type clan_building); its sprite setup also sets hasClanBuilding in mode 1
 * when its state is above 0.
 */
public class MineBuilding extends Building
{
    public MineBuilding(GameStage world, garteto.model.Item2 data)
    {
        super( world, data);
    }

    @Override
    protected void createSprite(garteto.model.Item2 data, int level)
    {
        combatActor = (CombatActor) PoolRegistry.obtain2( ScriptedActorFour.class);
        combatActor.initialize( data.regionName, data.enabled, data.atlas, data.upgradeCount, level);

        // The flag is set here but nothing in this class sets it back.
        if( data.state > 0 )
        {
            if ( GameState.defaultMode == 1 )
                GameStage.instance.hasClanBuilding = true;
        }
    }

}
