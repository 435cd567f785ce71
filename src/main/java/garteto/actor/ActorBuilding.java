/*
 * Supplies mortar shots to the tower logic: newProjectile builds a MortarShot from the item's
 * bullet region and takes its damage from the item's defendRange, while createProjectile just
 * defers to the parent.
 */
package garteto.actor;

import com.calnoria.android.game.viking.actor.CurvedArrow;
import com.calnoria.android.game.viking.actor.MortarShot;

import garteto.model.Item2;
import garteto.game.GameStage;

public class ActorBuilding extends TowerActor
{
	
    public ActorBuilding(GameStage gameStage, Item2 item2)
    {
        super(gameStage, item2);
    }

    @Override
    protected CurvedArrow newProjectile()
    {
        MortarShot mortarshot1 = new MortarShot(combatActor.findBulletRegion(data.itemId), gameScreen);
        mortarshot1.setDamage(data.defendRange);
        return mortarshot1;       
    }

    @Override
    protected CurvedArrow createProjectile(float time)
    {
        CurvedArrow arrow = super.createProjectile(time);
        return arrow;
    }
}
