/*
 * Lets the tween engine read and write a Spine bone's position, rotation and scale through one
 * integer type code. The engine calls getValues to fill the start values and learn how many it
 * got, then calls setValues with the same type to write the tweened values back. Types 1 and 3 use
 * two slots (x,y or scaleX,scaleY), and types 2, 6 and 7 use one (rotation, x or y).
 */
package garteto.actor2;

import aurelienribon.tweenengine.TweenAccessor;
import com.esotericsoftware.spine.Bone;

public class BoneValueAccessor implements TweenAccessor {
	@Override
	public int getValues(Object target, int type, float[] values) {
		return getValues((Bone)target, type, values);
	}

	@Override
	public void setValues(Object target, int type, float[] values) {
		setValues((Bone)target, type, values);
	}

	public int getValues(Bone target, int type, float[] values) {
		// Two slots is the default, for types 1 and 3; each single-value case lowers it to 1.
		int returnVal = 2;
		switch (type) {
			case 1:
				values[0] = target.getX();
				values[1] = target.getY();
				break;
			case 2:
				values[0] = target.getRotation();
				returnVal = 1;
				break;
			case 3:
				values[0] = target.getScaleX();
				values[1] = target.getScaleY();
				break;
			case 6:
				values[0] = target.getX();
				returnVal = 1;
				break;
			case 7:
				values[0] = target.getY();
				returnVal = 1;
				break;
			default:
				// With assertions disabled, an unknown type falls through to returning -1 and
				// leaves the array untouched.
				assert false;
				returnVal = -1;
		}
		return returnVal;
	}

	/**
	 * Reads exactly as many slots as getValues reported for the same type, so the two switches
	 * must stay in step.
	 */
	public void setValues(Bone target, int type, float[] values) {
		switch (type) {
			case 1:
				target.setX(values[0]);
				target.setY(values[1]);
				break;
			case 2:
				target.setRotation(values[0]);
				break;
			case 3:
				target.setScaleX(values[0]);
				target.setScaleY(values[1]);
				break;
            case 6:
                target.setX(values[0]);
                break;
            case 7:
                target.setY(values[0]);
                break;
			default:
				assert false;
		}
	}
}
