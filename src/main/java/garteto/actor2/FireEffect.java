/*
 * Loads the fire effect skeleton from the shared game atlas. Width and height scale the root bone,
 * so 92 by 46 means scale 1.
 */
package garteto.actor2;

import com.calnoria.android.game.viking.VikingGame;

public class FireEffect extends SkeletonActor2 {
    public FireEffect() {
        super("gfx/spine/fireEffect/skeleton.json", VikingGame.getInstance().gameAtlas, true, false);
    }

    @Override
    public void setWidth(float width) {
        skeleton.getRootBone().setScaleX(width / 92);
    }

    @Override
    public void setHeight(float height) {
        skeleton.getRootBone().setScaleY(height / 46);
    }
}
