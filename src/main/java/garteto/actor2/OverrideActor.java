/*
 * CombatActor whose skin is a fixed name given at construction instead of one derived from level,
 * and whose act skips the level-based skin check and bounds reset.
 */
package garteto.actor2;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class OverrideActor extends CombatActor
{
    private String animationName;
    
    public OverrideActor(final String s, final boolean bower, final TextureAtlas textureAtlas, final String animationName) {
        super(s, bower, textureAtlas, 0, 0);
        this.animationName = null;
        this.animationName = animationName;
        // During super's constructor, initialize already called this applyPose while animationName
        // was still null, so no skin was set; calling it again now applies the named skin.
        this.applyPose();
        this.onAtlasSet(textureAtlas);
    }
    
    @Override
    protected void applyPose() {
        if (this.animationName != null) {
            this.skeleton.setSkin(this.animationName);
            this.skeleton.setToSetupPose();
        }
    }
    
    @Override
    public void act(final float delta) {
        if (this.active) {
            this.elapsed += delta;
            this.animationState.update(delta);
            // Track 0 may be empty, as in the parent class; the callback is cleared
            // even if it installed a new one.
            if (this.animationState.getCurrent(0) == null) {
                return;
            }
            final float duration = this.animationState.getCurrent(0).getAnimation().getDuration();
            if (duration != 0.0f && this.completionCallback != null && this.elapsed >= duration) {
                this.completionCallback.onFire();
                this.completionCallback = null;
            }
        }
    }
}
