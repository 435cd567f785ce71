/*
 * Collector that overrides createSprite: it obtains a pooled ScriptedActorSix from PoolRegistry
 * and initializes it with the item's region, enabled flag, atlas, upgrade count and variant.
 */
package garteto.actor;

import garteto.actor2.CombatActor;
import garteto.actor2.ScriptedActorSix;
import garteto.game.GameStage;
import garteto.model.Item2;
import garteto.util.PoolRegistry;

public class CollectibleVariant extends CollectibleActor {

    public CollectibleVariant(GameStage game, Item2 item) {
        super(game, item);
    }
    
	@Override
	protected void createSprite(Item2 item, int variant) {
		combatActor = (CombatActor) PoolRegistry.obtain2(ScriptedActorSix.class);		
		combatActor.initialize(item.regionName, item.enabled, item.atlas, item.upgradeCount, variant);		
	}
}
