/*
 * Plays a single Spine skeleton as a scene2d actor, without the level skins or bounds of
 * CombatActor. The constructor loads skeleton data from the given path, optionally scaled down,
 * wires a CompletionListener for event callbacks and by default plays "animation" once. act
 * advances the animation and reports completion by elapsed time; draw pins the root bone to the
 * actor position and renders. Scale setters mirror the actor scale onto the root bone.
 */
package garteto.actor2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.calnoria.android.game.viking.VikingGame;

public class SkeletonActor2 extends Actor
{
    private float elapsed;
    private boolean active;
    /**
     * While paused the animation still advances, but elapsed stops, so completion is held back.
     */
    private boolean paused;
    private SkeletonJson attachmentLoader;
    public Skeleton skeleton;
    private SkeletonRenderer renderer;
    private AnimationState animationState;
    /**
     * Run by CompletionListener for every animation event.
     */
    public CombatActor.FireCallback eventCallback;
    /**
     * Checked in act on each frame once the clip's length has passed.
     */
    public CompletionCallback completionCallback;
    private TextureAtlas atlas;
    
    public SkeletonActor2(final String s, final TextureAtlas textureAtlas) {
        this(s, textureAtlas, false, true);
    }
    
    public SkeletonActor2(final String s, final TextureAtlas textureAtlas, final boolean small) {
        this(s, textureAtlas, small, true);
    }
    
    public SkeletonActor2(final String s, final TextureAtlas atlas, final boolean small, final boolean autoPlay) {
        this.elapsed = 0.0f;
        this.active = true;
        this.paused = false;
        this.atlas = atlas;
        this.attachmentLoader = new SkeletonJson(this.atlas);
        // Scale must be set on the loader before loading, since it scales the attachments read
        // from JSON; 0.32 shrinks them to about a third.
        if (small) {
            this.attachmentLoader.setScale(0.32f);
        }
        final SkeletonData asset = VikingGame.getInstance().loadAsset(s, true, this.attachmentLoader);
        this.renderer = new SkeletonRenderer();
        this.animationState = new AnimationState(new AnimationStateData(asset));
        this.animationState.addListener(new CompletionListener(this));
        this.skeleton = new Skeleton(asset);
        this.skeleton.updateWorldTransform();
        if (autoPlay) {
            this.playOnce();
        }
    }
    
    public void playOnce() {
        this.setAnimation("animation", false);
    }
    
    public void playAnimation(final boolean loop) {
        this.setAnimation("animation", loop);
    }
    
    public TextureAtlas getAtlas() {
        return this.atlas;
    }
    
    /**
     * The root bone takes the scale too, because the renderer draws from the skeleton, not from
     * the actor's transform.
     */
    @Override
    public void setScale(final float scale) {
        super.setScale(scale);
        this.skeleton.getRootBone().setScaleX(scale);
        this.skeleton.getRootBone().setScaleY(scale);
    }
    
    @Override
    public void setScaleX(final float scaleX) {
        this.skeleton.getRootBone().setScaleX(scaleX);
        super.setScaleX(scaleX);
    }
    
    @Override
    public void setScaleY(final float scaleY) {
        this.skeleton.getRootBone().setScaleY(scaleY);
        super.setScaleY(scaleY);
    }
    
    public void pause() {
        this.paused = true;
    }
    
    /**
     * Also unpauses and restarts the completion timer.
     */
    public void setAnimation(final String s, final boolean loop) {
        this.animationState.setAnimation(0, s, loop);
        this.active = true;
        this.elapsed = 0.0f;
        this.paused = false;
    }
    
    public void setSkin(final String s) {
        this.skeleton.setSkin(s);
        this.skeleton.setToSetupPose();
    }
    
    @Override
    public void act(final float delta) {
        if (this.active) {
            if (!this.paused) {
                this.elapsed += delta;
            }
            this.animationState.update(delta);
            final float duration = (this.animationState.getCurrent(0) != null) ? this.animationState.getCurrent(0).getAnimation().getDuration() : 0.0f;
            // The callback is not cleared here, so it runs on every act once elapsed passes the
            // duration, until setAnimation resets elapsed; a 1 s clip at 0.25 s frames calls it on
            // the fourth act and on each one after.
            if (duration != 0.0f && this.completionCallback != null && this.elapsed >= duration && !this.paused) {
                this.completionCallback.onComplete();
            }
        }
    }
    
    @Override
    public void draw(final Batch batch, final float parentAlpha) {
        if (this.active) {
            this.skeleton.getRootBone().setX(this.getX());
            this.skeleton.getRootBone().setY(this.getY());
            this.animationState.apply(this.skeleton);
            // parentAlpha scales colour as well as alpha.
            this.skeleton.getColor().a = this.getColor().a * parentAlpha;
            this.skeleton.getColor().r = this.getColor().r * parentAlpha;
            this.skeleton.getColor().g = this.getColor().g * parentAlpha;
            this.skeleton.getColor().b = this.getColor().b * parentAlpha;
            this.skeleton.updateWorldTransform();
            // skeleton.update advances the skeleton's own clock by the frame time.
            this.skeleton.update(Gdx.graphics.getDeltaTime());
            this.renderer.draw((PolygonSpriteBatch)batch, this.skeleton);
        }
    }
    
    public void restartAnimation() {
        this.setAnimation("animation", false);
    }
    
    /**
     * Returns to the data's default skin, undoing setSkin.
     */
    public void resetPose() {
        this.skeleton.setSkin(this.skeleton.getData().getDefaultSkin());
        this.skeleton.setToSetupPose();
    }
    
    public interface CompletionCallback
    {
        void onComplete();
    }
}
