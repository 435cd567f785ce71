/*
 * The tween engine calls getValues when a tween starts and setValues on each step. Both read and
 * write the layout's position, rotation, scale and alpha through Android's View methods, and for
 * each tween type they must agree on how many values it uses.
 */
package com.calnoria.android.game.viking.view;

import com.calnoria.android.game.viking.actor.ActorAccessor;

import aurelienribon.tweenengine.TweenAccessor;

/**
 * Tweens an OverlayView's layout with the tween types of ActorAccessor.
 */
public class OverlayViewAccessor implements TweenAccessor<OverlayView> {

	@Override
	public int getValues(OverlayView target, int tweenType, float[] returnValues) {
		// The return value is how many values were written: 2 for XY and SCALE_XY, 1 for the
		// others.
		switch (tweenType) {
			case ActorAccessor.XY:
				returnValues[0] = target.layout.getX();
				returnValues[1] = target.layout.getY();
				return 2;
			case ActorAccessor.X: returnValues[0] = target.layout.getX(); return 1;
			case ActorAccessor.Y: returnValues[0] = target.layout.getY(); return 1;
			case ActorAccessor.ROTATION: returnValues[0] = target.layout.getRotation(); return 1;
			case ActorAccessor.SCALE_XY:
				returnValues[0] = target.layout.getScaleX();
				returnValues[1] = target.layout.getScaleY();
				return 2;
			case ActorAccessor.SCALE_X: returnValues[0] = target.layout.getScaleX(); return 1;
			case ActorAccessor.OPACITY: returnValues[0] = target.layout.getAlpha(); return 1;
			// assert only fires when assertions are enabled; otherwise an unknown type returns -1.
			default: assert false; return -1;
		}
	}

	@Override
	public void setValues(OverlayView target, int tweenType, float[] newValues) {
		switch (tweenType) {
			case ActorAccessor.XY:
				// setX and setY move the view through its translation, so its layout position
				// stays the same.
				target.layout.setX(newValues[0]);
				target.layout.setY(newValues[1]);
				break;
			case ActorAccessor.X: target.layout.setX(newValues[0]); break;
			case ActorAccessor.Y: target.layout.setY(newValues[0]); break;
			case ActorAccessor.ROTATION: target.layout.setRotation(newValues[0]); break;
			case ActorAccessor.SCALE_XY:
				target.layout.setScaleX(newValues[0]);
				target.layout.setScaleY(newValues[1]);
				break;
			case ActorAccessor.SCALE_X:
				target.layout.setScaleX(newValues[0]);
				target.layout.setScaleY(newValues[0]);
				break;
			// Alpha runs from 0, transparent, to 1, opaque.
			case ActorAccessor.OPACITY: target.layout.setAlpha(newValues[0]); break;
			default: assert false; break;
		}
	}
}
