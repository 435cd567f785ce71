/*
 * Completion callback for a tower attack animation: it returns the tower to the looping idle
 * "animation" and clears the attacking flag.
 */
package garteto.actor;

import garteto.actor2.CombatActor;

class AnimationEndCallback2 implements CombatActor.FireCallback {   
	
	final TowerActor owner;

    AnimationEndCallback2(TowerActor owner) {
		this.owner = owner;
	}

	@Override
	public void onFire() {
		// resetColor is true while targets are queued, so the pose is reset only when none remain.
		if (!owner.resetColor()) owner.combatActor.skeleton.setToSetupPose();
		
		owner.combatActor.playAnimation("animation",true);
		
		owner.attacking = false;
	}
	
}
