/*
 * Mortar projectile built on the curved-arrow motion, with a fixed flight time, no rotation and a
 * fixed target point. It trails a pooled smoke effect while flying. On impact it damages ground
 * units around the target, plays a sound, shows a pooled explosion effect, drops the smoke and may
 * shake the map. The two particle templates are static, so every shot shares them and they are
 * loaded only on first construction.
 */
package com.calnoria.android.game.viking.actor;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import garteto.battle.Assets;
import garteto.battle.BattleController;
import garteto.battle.SoundManager;
import garteto.game.GameStage;
import garteto.util.GameState;

public class MortarShot extends CurvedArrow {

	private static ParticleEffect mortarTemplate, smokeTemplate;
	private PooledParticleActor smokeEffect, impactEffect;
	private int damage;
	

	public MortarShot(TextureRegion texture, GameStage game) {
		super(texture, game);
		setDuration(2.5f);
		setRotating(false);
		if (smokeTemplate == null) {
			smokeTemplate = new ParticleEffect();
			smokeTemplate.load(
					Gdx.files.getFileHandle("gfx/particleEffect/bulletsmoke",
							Files.FileType.Internal), Assets.getInstance().getParticleImages());
		}

		if (mortarTemplate == null) {
			mortarTemplate = new ParticleEffect();
			mortarTemplate.load(
					Gdx.files.getFileHandle("gfx/particleEffect/mortar",
							Files.FileType.Internal), Assets.getInstance().getParticleImages());
		}
		
		// Restarts the shared smoke template before this shot builds its own pool from it.
		smokeTemplate.start();
		smokeEffect = new PooledParticleActor(smokeTemplate);

	}

	/**
	 * Left empty so the target point set through setTargetX/Y never follows a moving unit.
	 */
	@Override
	protected void refreshTarget() {

	}

	
	public void setDamage(int damage) {
		this.damage = damage;
	}
	
	@Override
	public void activate() {
		super.activate();
		smokeEffect.reacquire();
		game.mapActor.frontLayer.addActor(smokeEffect);
 	}

	@Override
	protected void applyDamage() {
		// Area damage uses both the integer damage and the inherited power value at the fixed
		// target point.
		game.resources.damageGroundUnitsAt(targetX, targetY, damage,getPower());
		SoundManager.getInstance().playSoundVariant("mortar_hit", "", false);
		// The impact actor is created and scaled to 0.75 on the first hit only. Later hits reuse
		// it by swapping in a fresh pooled effect.
		if (impactEffect == null) {
			impactEffect = new PooledParticleActor(mortarTemplate);
			impactEffect.setX(targetX);
			impactEffect.setY(targetY);
			impactEffect.setScale(0.75f);
		} else {
			impactEffect.reacquire();
			impactEffect.setX(targetX);
			impactEffect.setY(targetY);
		}
		
		game.mapActor.frontLayer.addActor(impactEffect);
		removeSmoke();
		
		// Shakes the map only while no shake is running and the battle is in phase 2.
		if (!game.mapActor.isShaking() && BattleController.instance.getPhase() == 2) {
			game.mapActor.shake(10);
		}
	}

	/**
	 * Left empty so the 2.5 s from the constructor, or a later setDuration, stays as the flight
	 * time.
	 */
	@Override
	public void computeDuration() {

	}

	@Override
	public void act(float delta) {
		// super.act may already have removed the shot. destroy then also clears the smoke when the
		// mode is not 2.
		super.act(delta);
		if (smokeEffect != null) {
			if (GameState.defaultMode != 2) {
				destroy();
			}
			// Keeps the smoke trail 3 units up and right of the shell each frame.
			smokeEffect.setX(this.getX()+3);
			smokeEffect.setY(this.getY()+3);
		}
	}

	@Override
	protected void computeControlPoint() {
		// a high arc; raised further when start and target are nearly level
		float controlBonus = 0;
		// For example, start (0,100) and target (200,0): |Δy| = 100 ≤ 100 gives a bonus of 150.
		// Start is higher, so control = (100, 100 + 200 + 150) = (100, 450).
		if (Math.abs(getStartY()-getTargetY())<=100) {
			controlBonus = Math.abs((getStartX()-getTargetX())*3/4f);
		}
		if (getStartY()>getTargetY()) {
			setControlX(getTargetX()+(getStartX()-getTargetX())/2f);
			setControlY(getStartY()+(getStartY()-getTargetY())*2+controlBonus);
		} else {
			setControlX(getStartX()+(getTargetX()-getStartX())/2f);
			setControlY(getTargetY()+(getTargetY()-getStartY())*2+controlBonus);
		}
	}
	
	private void removeSmoke() {
		if (smokeEffect != null) {
			// Takes the smoke off the stage first, then returns its effect to the pool.
			smokeEffect.remove();
			smokeEffect.release();	
		}		
	}

	public void destroy() {
		removeSmoke();
		remove();
	}

	public PooledParticleActor getSmoke() {
		return smokeEffect;
	}

	public boolean isActive() {
		return active;
	}
}
