/*
 * SkeletonActor2 that drives a "transform-bone" from scene2d width and rotation.
 */
package garteto.actor2;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class TransformActor extends SkeletonActor2
{
    public TransformActor(final String s, final TextureAtlas textureAtlas) {
        super(s, textureAtlas);
    }
    
    /**
     * Width maps to bone scale with 100 as one, so 250 gives scale 2.5; the actor's own width is
     * not changed.
     */
    @Override
    public void setWidth(final float width) {
        this.skeleton.findBone("transform-bone").setScaleX(width / 100.0f);
    }
    
    @Override
    public void setRotation(final float degrees) {
        this.skeleton.findBone("transform-bone").setRotation(degrees);
        super.setRotation(degrees);
    }
    
    public void resetTransform() {
        this.setRotation(0.0f);
        this.setWidth(100.0f);
    }
}
