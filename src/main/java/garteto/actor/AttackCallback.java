/*
 * Fire-frame callback for a tower attack animation; it launches a projectile unless the tower was
 * destroyed meanwhile.
 */
package garteto.actor;

import garteto.actor2.CombatActor;

class AttackCallback implements CombatActor.FireCallback {
	final TowerActor owner;

	AttackCallback(TowerActor owner) {
		this.owner = owner;
	}

	@Override
	public void onFire() {
		if (!owner.destroyed)
			owner.fireProjectile();
	}
}
