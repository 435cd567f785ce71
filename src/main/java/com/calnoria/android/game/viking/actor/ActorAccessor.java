/*
 * Lets the tween engine animate libGDX actors. getValues copies the chosen properties into the
 * engine's array and returns how many it wrote, and setValues writes interpolated values back.
 * Both dispatch on the integer tween-type constants at the end of the class, and any other value
 * hits the default branch.
 */
package com.calnoria.android.game.viking.actor;

import com.badlogic.gdx.scenes.scene2d.Actor;

import aurelienribon.tweenengine.TweenAccessor;

public class ActorAccessor implements TweenAccessor {

    @Override
    public int getValues(Object target, int tweenType, float[] returnValues) {
        Actor actor = (Actor) target;
        return getActorValues(actor, tweenType, returnValues);
    }

    @Override
    public void setValues(Object target, int tweenType, float[] newValues) {
        Actor actor = (Actor) target;
        setActorValues(actor, tweenType, newValues);
    }

    public int getActorValues(Actor actor, int tweenType, float[] returnValues) {
        // Two is the default count, so the two-value cases (XY, SCALE_XY, DIMENSIONS_XY) need not
        // set it; single-value cases set 1 and COLOR_RGB sets 3, so the array passed in needs at
        // least three slots.
        int returnVal = 2;
        switch (tweenType) {
            case XY:
                returnValues[0] = actor.getX();
                returnValues[1] = actor.getY();
                break;
            case X:
                returnValues[0] = actor.getX();
                returnVal = 1;
                break;
            case Y:
                returnValues[0] = actor.getY();
                returnVal = 1;
                break;
            case ROTATION:
                returnValues[0] = actor.getRotation();
                returnVal = 1;
                break;
            case SCALE_XY:
                returnValues[0] = actor.getScaleX();
                returnValues[1] = actor.getScaleY();
                break;
            case SCALE_X:
                returnValues[0] = actor.getScaleX();
                returnVal = 1;
                break;
            case OPACITY:
                // Alpha is read from the actor's own Color instance, which setActorValues edits in
                // place.
                returnValues[0] = actor.getColor().a;
                returnVal = 1;
                break;
            case COLOR_RGB:
                returnValues[0] = actor.getColor().r;
                returnValues[1] = actor.getColor().g;
                returnValues[2] = actor.getColor().b;
                returnVal = 3;
                break;
            case DIMENSIONS_XY:
                returnValues[0] = actor.getWidth();
                returnValues[1] = actor.getHeight();
                break;


            default:
                assert false;
                // Unknown types return -1; the assert only stops execution when assertions are
                // enabled.
                returnVal = -1;
        }
        return returnVal;
    }

    public void setActorValues(Actor actor, int tweenType, float[] newValues) {
        switch (tweenType) {
            case XY:
                actor.setX(newValues[0]);
                actor.setY(newValues[1]);
                break;
            case X:
                actor.setX(newValues[0]);
                break;
            case Y:
                actor.setY(newValues[0]);
                break;
            case ROTATION:
                actor.setRotation(newValues[0]);
                break;
            case SCALE_XY:
                actor.setScaleX(newValues[0]);
                actor.setScaleY(newValues[1]);
                break;
            case SCALE_X:
                // setScale with one argument applies the value to both axes, though the getter
                // reads only scaleX.
                actor.setScale(newValues[0]);
                break;
            case OPACITY:
                // Writing the fields of the Color returned by getColor changes the actor's tint
                // directly, with no setter call.
                actor.getColor().a = newValues[0];
                break;
            case COLOR_RGB:
                actor.getColor().r = newValues[0];
                actor.getColor().g = newValues[1];
                actor.getColor().b = newValues[2];
                break;
            case DIMENSIONS_XY:
                actor.setWidth(newValues[0]);
                actor.setHeight(newValues[1]);
                break;

            default:
                assert false;
        }
    }

    /**
     * Each constant is a case label in both switches, so the values must stay distinct; their
     * order carries no meaning.
     */
    public final static int XY = 1;
    public final static int X = 6;
    public final static int Y = 7;
    public final static int ROTATION = 2;
    public final static int SCALE_XY = 3;
    public final static int SCALE_X = 9;
    public final static int OPACITY = 4;
    public final static int COLOR_RGB = 5;
    public final static int DIMENSIONS_XY = 8;
}
