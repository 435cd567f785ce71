/*
 * Wraps a building's animation in a scene2d group that holds one renderer, chosen by the owner's
 * type: a WeaponActor for a CatapultTower, a SpellBuildingEffect for a SpellFactoryBuilding, and a
 * plain CombatActor otherwise. The level may be raised before the renderer is built, and hit
 * testing goes straight to the renderer.
 */
package garteto.actor;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import garteto.actor2.CombatActor;
import garteto.actor2.SpellBuildingEffect;
import garteto.actor2.WeaponActor;

public class AnimatedGroup extends Group {

	private CombatActor renderer;
	@SuppressWarnings("unused")
	private Building owner;
	
	public AnimatedGroup(Building owner, String anim, boolean loop, TextureAtlas src, int level) {
		// A level below 1 is raised by one while the building is unfinished or its state change is
		// unclaimed, so level 0 becomes 1 and level -1 becomes 0.
		if((!owner.isFinished() || !owner.data.stateChangeClaimed) && level < 1) level++;
		this.owner = owner;
			
		if(owner instanceof CatapultTower) {
			renderer = new WeaponActor(anim, loop, src, owner.getData().upgradeCount, level);
		} else if (owner instanceof SpellFactoryBuilding) {
			
			renderer = new SpellBuildingEffect(anim, loop, src, owner.getData().upgradeCount, level);
			((SpellBuildingEffect)renderer).playAnimation(((SpellBuildingEffect)owner.combatActor).getPendingAnimation());
			
		} else {
			renderer = new CombatActor(anim, loop, src, owner.getData().upgradeCount, level);
		}	
		
		addActor(renderer);
		renderer.setLevelAnimated(level);
	}

	public CombatActor getRenderer() {
		return renderer;
	}
	
	@Override
	public Actor hit (float x, float y, boolean touchable) {
		return renderer.hit(x, y, touchable);
	}
	
}
