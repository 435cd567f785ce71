/*
 * Projectile variant of CurvedArrow whose control point is the midpoint of start and target, whose
 * speed is 1.3 times the inherited one, and which plays a cannon sound before the inherited
 * activation.
 */
package com.calnoria.android.game.viking.actor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import garteto.battle.SoundManager;
import garteto.game.GameStage;

public class CannonBall extends CurvedArrow {

	public CannonBall(TextureRegion region, GameStage stage) {
		super(region, stage);
		setSpeed(this.getSpeed() * 1.3f);
	}

	// control point lies halfway between start and target
	@Override
	protected void computeControlPoint()
    {
        if (startY > targetY) {
        	// Both branches give the midpoint; for example, startY 100 and targetY 40 give 100 -
        	// 30 = 70.
        	controlY = startY - (startY - targetY) / 2;
        } else {
        	controlY = targetY - (targetY - startY) / 2;
        }
        
        if (startX > targetX) {
        	controlX = startX - (startX - targetX) / 2;
        } else {
        	controlX = targetX - (targetX - startX) / 2;
        }
    }
	
	@Override
	public void activate(){
		SoundManager.getInstance().playSound("cannon_shoot", false);
		super.activate();
	}
	
	@Override
	public void computeDuration(){
		// Duration is straight-line distance divided by speed; from (0,0) to (300,400) it is 500 /
		// getSpeed().
		setDuration((float)Math.sqrt((targetX - startX) * (targetX - startX) + (targetY - startY) * (targetY - startY)) / (getSpeed()));
	}

}
