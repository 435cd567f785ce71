/*
 * Self-rescheduling tween callback that jitters the battle map around a centre. Each call picks a
 * random offset within the radius per axis and bounces it back if the map would leave the square
 * around the centre. It then tweens the map by that offset over 0.025 s with itself as the
 * callback. Once the shared shake tick count reaches 5, it starts the stored timeline instead.
 */
package com.calnoria.android.game.viking.actor;

import com.badlogic.gdx.math.MathUtils;
import com.calnoria.android.game.viking.VikingGame;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

class WanderStep implements TweenCallback
{
    final BattleMap battleMap;
    private final int radius;
    private final float centerX;
    private final float centerY;
    private final Timeline sequence;
    
    WanderStep(final BattleMap battleMap, final int radius, final float centerX, final float centerY, final Timeline sequence) {
    	this.battleMap = battleMap;
    	this.radius = radius;
    	this.centerX = centerX;
    	this.centerY = centerY;
    	this.sequence = sequence;
    }
    
    @Override
    public void onEvent(final int type, final BaseTween<?> source) {
        // The count rises before the check below, so starting from zero, four calls move the map
        // and the fifth hands over to the sequence.
        this.battleMap.shakeTicks++;
        this.battleMap.shakeOffsetXBase = MathUtils.random(-radius, radius);
        this.battleMap.shakeOffsetYBase = MathUtils.random(-radius, radius);
        // keep the map within radius of the center by bouncing back
        if (this.battleMap.battleScreen.mapActor.getX() + this.battleMap.shakeOffsetXBase > centerX + radius) {
            // For example, with radius 4, centerX 100, map x 103 and a roll of 3, the map would
            // reach 106, so the offset becomes -4 and the map goes to 99.
            this.battleMap.shakeOffsetXBase = -radius;
        }
        else if (this.battleMap.battleScreen.mapActor.getX() + this.battleMap.shakeOffsetXBase < centerX - radius) {
            this.battleMap.shakeOffsetXBase = radius;
        }
        if (this.battleMap.battleScreen.mapActor.getY() + this.battleMap.shakeOffsetYBase > centerY + radius) {
            this.battleMap.shakeOffsetYBase = -radius;
        }
        else if (this.battleMap.battleScreen.mapActor.getY() + this.battleMap.shakeOffsetYBase < centerY - radius) {
            this.battleMap.shakeOffsetYBase = radius;
        }
        if (this.battleMap.shakeTicks < 5) {
            // Running totals of the applied offsets, kept on the map.
            this.battleMap.shakeX += this.battleMap.shakeOffsetXBase;
            this.battleMap.shakeY += this.battleMap.shakeOffsetYBase;
            ((Tween)((Tween)Tween.to(this.battleMap.battleScreen.mapActor, 1, 0.025f).targetRelative(this.battleMap.shakeOffsetXBase, this.battleMap.shakeOffsetYBase)).setCallback((TweenCallback)this)).start(VikingGame.getInstance().tweenManager);
        }
        else {
            this.sequence.start(VikingGame.getInstance().tweenManager);
        }
    }
}
