/*
 * Combat actor whose rotation is redirected to the skeleton's "bullet" bone, and which returns
 * itself to the pool when its animation ends.
 */
package garteto.actor2;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import garteto.util.PoolRegistry;

public class BulletActor extends CombatActor {

    @Override
    public TextureRegion findBulletRegion(String str_id) {
        // For id "abc" the region looked up is "abc/bullet1".
        return getAtlas().findRegion(str_id + "/" + "bullet" + "1");
    }

    public void setBulletScale(float scaleFactor) {
        // The argument is written as the bone's rotation in degrees.
        skeleton.findBone("bullet").setRotation(scaleFactor);
    }

    @Override
    public void setRotation(float degrees) {
        setBulletScale(degrees);
    }

    @Override
    public float getRotation() {
        return super.getBulletRotation();
    }


    @Override
    public void onAnimationEnd() {
        PoolRegistry.free(this);
    }
}
