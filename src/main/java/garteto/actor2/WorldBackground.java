/*
 * Actor that draws the world background skeleton loaded from a screen-dependent path through the
 * game's asset loader. Position calls move the skeleton's root bone rather than the actor's own
 * coordinates. Drawing tints the skeleton with the actor's color scaled by the parent alpha,
 * updates the world transform and renders it.
 */
package garteto.actor2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.calnoria.android.game.viking.VikingGame;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

public class WorldBackground extends Actor {
    public SkeletonJson textureCache;
    private String skeletonPath;
    private float elapsed = 0f;
    private Animation timeline;
    public Skeleton skeleton;
    private SkeletonRenderer renderer;


    public WorldBackground(TextureAtlas atlas,float scaleFactor) {

        textureCache = new SkeletonJson(atlas);
        // Set before loading, because SkeletonJson applies the scale while it parses the file.
        textureCache.setScale(scaleFactor);

        skeletonPath = VikingGame.getInstance().resolveScreenPath("gfx/bg_$/world/skeleton.json");

        SkeletonData skeletonData = VikingGame.getInstance().loadAsset(skeletonPath, true, textureCache);
        skeleton = new Skeleton(skeletonData);
        skeleton.updateWorldTransform();


        timeline = skeletonData.findAnimation("animation");
        renderer = new SkeletonRenderer();
    }

    @Override
    public void setX(float posX) {
        // Moves the root bone instead of the actor, so the actor's own getX is unchanged. The move
        // shows once draw updates the world transform.
        skeleton.getRootBone().setX(posX);
    }

    @Override
    public void setY(float posY) {
        skeleton.getRootBone().setY(posY);
    }

    @Override
    public void act(float delta) {
        elapsed += delta;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Every channel is multiplied by parentAlpha, so a fading parent also darkens the
        // background. With parentAlpha 0.5, a white actor gives r, g, b and a all 0.5.
        skeleton.getColor().a = (getColor().a * parentAlpha);
        skeleton.getColor().r = (getColor().r * parentAlpha);
        skeleton.getColor().g = (getColor().g * parentAlpha);
        skeleton.getColor().b = (getColor().b * parentAlpha);
        // Recomputes bone world positions after any root-bone move and before rendering.
        skeleton.updateWorldTransform();
        skeleton.update(Gdx.graphics.getDeltaTime());
        renderer.draw(batch, skeleton);
    }
}
