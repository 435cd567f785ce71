/*
 * Pooled combat actor that shows or hides each arm bone by scaling it. It frees itself to the pool
 * when its animation ends.
 */
package garteto.actor2;

import garteto.util.PoolRegistry;

public class DirectionalActor extends CombatActor {
    public void updateBounds() {
        setArmOffset("right", 0);
    }

    public void resetLeftOffset() {
        setArmOffset("left", 0);
    }

    public void setRightOffset() {
        setArmOffset("right", 1);
    }

    public void setLeftOffset() {
        setArmOffset("left", 1);
    }

    /**
     * Writes the offset to both scale axes of the bone named by side, so 0 collapses the bone and
     * 1 restores normal size.
     */
    protected void setArmOffset(String side, int offset) {
        skeleton.findBone(side).setScaleX(offset);
        skeleton.findBone(side).setScaleY(offset);
    }

    @Override
    public void onAnimationEnd() {
        PoolRegistry.free(this);
    }

}
