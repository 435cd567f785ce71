/*
 * Pooled combat effect that, on initialize, loads its own skeleton and animation state, reusing
 * parts built on earlier uses, and registers a FireEndListener. It also owns a second actor,
 * skeletonFile, which shows an overlay animation selected by skin name. pendingAnimation holds the
 * skin currently applied. playAnimation switches skins only when the name changes, and a null name
 * resets the overlay's pose. updateBounds resets the overlay and replays the stored skin. In act,
 * the overlay is added next to this actor under the same parent, then kept at this actor's
 * position.
 */
package garteto.actor2;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

import garteto.actor.Building;
import garteto.util.PoolRegistry;

import com.calnoria.android.game.viking.VikingGame;

public class SpellBuildingEffect extends CombatActor {
    private SkeletonActor2 skeletonFile;
    /**
     * Skin name currently applied to skeletonFile, or null when none is shown.
     */
    private String pendingAnimation = null;

    public SpellBuildingEffect() {
    }

    public SpellBuildingEffect(String id, boolean orientation, TextureAtlas atlas, int level, int type) {
        super(id, orientation, atlas, level, type);
        updateBounds();
    }

    @Override
    public void initialize(String s, boolean orientation, TextureAtlas _atlas, int id, int level) {
        // Pooled instances are re-initialized; parts built on first use are kept, while the effect
        // skeleton is detached from its previous parent on each call.
        elapsed = 0f;
        this.atlas = VikingGame.getInstance().gameAtlas;
        if (attachmentLoader == null) {
            attachmentLoader = new SkeletonJson(this.atlas);
        }
        SkeletonData asset = loadSkeletonData(s, orientation);
        this.index = id;
        this.level = level;

        if (renderer == null) {
            renderer = new SkeletonRenderer();
        }

        if (animationState == null) {
            AnimationStateData animo = new AnimationStateData(asset);
            animationState = new AnimationState(animo);
            // Registered only when the state is first built, so reinitialized pooled instances
            // keep a single listener.
            animationState.addListener(new FireEndListener(this));
        }

        if (skeleton == null) {
            // Built once; a later initialize with a different id keeps the skeleton made from the
            // first asset.
            skeleton = new Skeleton(asset);
        }
        applyPose();
        skeleton.updateWorldTransform();
        onAtlasSet(atlas);
        playDefault();

        if (skeletonFile == null) {
            skeletonFile = new SkeletonActor2("gfx/spine/spellBuildingEffect/skeleton.json", VikingGame.getInstance().gameAtlas);
        } else {
            // Detaching it makes act add it again under this actor's current parent.
            skeletonFile.remove();
        }
        updateBounds();
    }

    /**
     * The name is cleared before replaying so that playAnimation treats it as new. For example,
     * with "burn" pending, this resets the pose, clears the name, then applies skin "burn" and
     * plays it again. Without clearing it, the equal-name check would skip the replay.
     */
    public void updateBounds() {
        skeletonFile.resetPose();
        String str = pendingAnimation;
        pendingAnimation = null;
        playAnimation(str);
    }

    public void playAnimation(String anim) {
        if (anim != null) {
            // Asking again for the skin already shown does nothing, so a running animation is not
            // restarted.
            if (pendingAnimation == null || !pendingAnimation.equals(anim)) {
                pendingAnimation = anim;
                skeletonFile.setSkin(pendingAnimation);
                skeletonFile.playAnimation(true);
            }
        } else {
            // A null name with nothing pending does nothing.
            if (pendingAnimation != null) {
                skeletonFile.resetPose();
                pendingAnimation = null;
            }
        }
    }

    @Override
    public void setLevel(int levelVal) {
        // Setting the current level again is a no-op.
        if (level != levelVal) {
            level = levelVal;
            resetBounds();
            updateBounds();
        }
    }

    @Override
    public void reset() {
        // Prepares the instance for pool reuse by restoring the setup pose, dropping stored colors
        // and forgetting the overlay skin.
        skeleton.setToSetupPose();
        colors.clear();
        pendingAnimation = null;
        clear();
    }

    @Override
    public void onAnimationEnd() {
        PoolRegistry.free(this);
    }

    public String getPendingAnimation() {
        return pendingAnimation;
    }
    @Override
    public void setLevelAnimated(int animatedLevel){
        super.setLevelAnimated(animatedLevel);
        updateBounds();
    }

    public void replayAnimation() {
        playAnimation(pendingAnimation);
    }

    @Override
    public void resetBounds() {
        super.resetBounds();
        updateBounds();
        // The parent, when present, must be a Building, since it is cast without a check.
        if (getParent() != null) {
            ((Building) getParent()).updateBubbles();
        }
    }
    @Override
    public void act(float delta) {
        // the effect skeleton is attached to the parent on the first frame, then follows this actor
        if (skeletonFile.getParent() == null) {
            // Requires a parent on the first act. The overlay becomes a sibling, and its position
            // is first synced on the following frame.
            getParent().addActor(skeletonFile);
        } else {
            skeletonFile.setPosition(getX(), getY());
        }
        super.act(delta);
    }
}
