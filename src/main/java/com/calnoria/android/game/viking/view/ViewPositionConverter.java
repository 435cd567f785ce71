/*
 * Adapts ViewPosition to the tween engine's TweenAccessor interface: the Object overloads cast the
 * target and delegate to typed overloads, which read or write the offsets selected by the tween
 * type. getValues returns how many slots of the array it filled, matching the count setValues
 * later reads back.
 */
package com.calnoria.android.game.viking.view;

import aurelienribon.tweenengine.TweenAccessor;

public class ViewPositionConverter implements TweenAccessor {
	@Override
	public int getValues(Object target, int tweenType, float[] returnValues) {
		// Any target that is not a ViewPosition throws ClassCastException here.
		return getValues((ViewPosition) target, tweenType, returnValues);
	}

	@Override
	public void setValues(Object target, int tweenType, float[] newValues) {
		setValues((ViewPosition) target, tweenType, newValues);
	}

	// tween types: 1 = x, 2 = y, 3 = x and y
	public int getValues(ViewPosition target, int tweenType, float[] returnValues) {
			switch (tweenType) {
				case 1: returnValues[0] = target.getOffsetX(); return 1;
				case 2: returnValues[0] = target.getOffsetY(); return 1;
				case 3:
					returnValues[0] = target.getOffsetX();
					returnValues[1] = target.getOffsetY();
					// Type 3 needs an array with at least two slots.
					return 2;
	
				// With assertions off, an unknown type writes nothing and returns -1.
				default: assert false; return -1;
			}
		
	}

	public void setValues(ViewPosition target, int tweenType, float[] newValues) {

			switch (tweenType) {
				case 1: target.setOffsetX(newValues[0]); break;
				case 2: target.setOffsetY(newValues[0]); break;
				case 3:
					// x is applied before y, and each setter updates the layout params separately.
					target.setOffsetX(newValues[0]);
					target.setOffsetY(newValues[1]);
					break;
	
				default: assert false; break;
			}
		
	}
}
