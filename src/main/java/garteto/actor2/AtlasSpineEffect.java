/*
 * A Spine effect built from a given skeleton path and atlas, sized by scaling its root bone: width
 * 200 and height 100 give scale 1.
 */
package garteto.actor2;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class AtlasSpineEffect extends SkeletonActor2 {

    public AtlasSpineEffect(String path, TextureAtlas atlas) {
        super(path, atlas);
    }


    @Override
    public void setWidth(float width) {
        skeleton.getRootBone().setScaleX(width / 200);
    }

    @Override
    public void setHeight(float height) {
        skeleton.getRootBone().setScaleY(height / 100);
    }
}
