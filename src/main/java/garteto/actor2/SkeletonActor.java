/*
 * Scene2d actor that plays a Spine skeleton. setState maps a state code to a named animation on
 * track 0. act advances the animation while playing and notifies completionListener once the
 * elapsed time reaches the current animation's length. draw applies the pose, sets the horizontal
 * flip from loopMode and renders the skeleton. The animation state and renderer are created
 * lazily, so the skeleton must be set before the first setState, act or draw. The class also
 * exposes world positions of named bones and four bound values set from outside.
 */
package garteto.actor2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.HashMap;
import java.util.Map;

import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

public abstract class SkeletonActor extends Actor {
    /**
     * The last code passed to setState, even one that started no animation.
     */
    protected int state;
    /**
     * Seconds since the last setState, scaled by timeScale.
     */
    float elapsed;
    public Skeleton skeleton;
    private AnimationState animationState;
    private SkeletonRenderer renderer;
    public CompletionListener completionListener;
    public SkeletonActor.CompletionListener finishListener;
    private float top;
    private float left;
    private float right;
    private float bottom;

    public interface CompletionListener {
        void onComplete();
    }

  protected boolean playing = false;
  /**
   * In draw, 4 leaves the skeleton unflipped and 3 flips it on X; any other value keeps the
   * current flip.
   */
  protected Integer loopMode = 4;

    protected int pendingState = -1;
    protected float timeScale = 1.0f;

    private Map attachments = new HashMap();

    public int getDirection() {
        return this.loopMode.intValue();
    }

    public void setDirection(int loopMode) {
        this.loopMode = Integer.valueOf(loopMode);
    }
    public Animation findAnimation(String str) {
        return null;
    }


    /**
     * Each scaleSpeed call multiplies this; starting at 1.0, two calls with 0.5 give 0.25.
     */
    protected float speedFactor = 1.0f;



    public void onEvent(String actor) {
    }

    /**
     * Codes 1, 2 and 6 loop walk, breath and fly, and codes 3 and 4 play random1 and random2 once.
     * Any other code starts no new animation, but still records the state and restarts the elapsed
     * time.
     */
    public void setState(int state, boolean looping) {
        ensureAnimation();
        switch (state) {
            case 1:
                this.animationState.setAnimation(0, "walk", true);
                break;
            case 2:
                this.animationState.setAnimation(0, "breath", true);
                break;
            case 3:
                // If setAnimation throws, for example because the skeleton has no such animation,
                // the exception is dropped and the state change still goes ahead.
                try {
                    this.animationState.setAnimation(0, "random1", false);
                    break;
                } catch (Exception e) {
                    break;
                }
            case 4:
                try {
                    this.animationState.setAnimation(0, "random2", false);
                    break;
                } catch (Exception e2) {
                    break;
                }
            case 6:
                this.animationState.setAnimation(0, "fly", true);
                break;
        }
        this.state = state;
        this.playing = true;
        this.elapsed = 0.0f;
    }

    public void setState(int state) {
        setState(state, true);
    }

    /**
     * Builds the state data from the skeleton's data, so skeleton must already be non-null.
     */
    private void ensureAnimation() {
        if (this.animationState == null) {
            this.animationState = new AnimationState(new AnimationStateData(this.skeleton.getData()));
        }
        if (this.renderer == null) {
            this.renderer = new SkeletonRenderer();
        }
    }

    public int getState() {
        return this.state;
    }


   @Override
   public void act(float delta) {
        if (this.playing) {
            ensureAnimation();
            this.elapsed += this.timeScale * delta;
            this.animationState.update(this.timeScale * delta);
            // Requires an entry on track 0, so setState must first have been called with a code
            // that set an animation.
            float animationDuration = this.animationState.getCurrent(0).getAnimation().getDuration();
            // The listener is called on every frame once elapsed reaches the duration, not just
            // once. For a 1 s animation at 60 fps it fires from about the 60th frame onward, until
            // setState resets elapsed. A zero-length animation never triggers it.
            if (animationDuration != 0.0f && this.completionListener != null && this.elapsed >= animationDuration) {
                this.completionListener.onComplete();
            }
        }
   }

   @Override
   public void draw(Batch batch, float parentAlpha) {
       if (playing) {
           ensureAnimation();
           if(loopMode==4){
               skeleton.setFlipX(false);
           }
           else if(loopMode==3){
               skeleton.setFlipX(true);
           }
           // The pose is applied before updateWorldTransform so the bones reflect this frame's
           // animation when rendered.
           animationState.apply(skeleton);
               skeleton.getColor().a = (getColor().a * parentAlpha);
           skeleton.updateWorldTransform();
           // Advances the skeleton's own clock by the frame delta, separately from the timing in
           // act.
           skeleton.update(Gdx.graphics.getDeltaTime());
           renderer.draw(batch, skeleton);
       }
   }

    /**
     * Gives the bone's world position as of the last world-transform update, as a new vector on
     * each call.
     */
    public Vector2 getFirePosition() {
        Bone bone = skeleton.findBone("fire");
        float worldX = bone.getWorldX();
        float worldY = bone.getWorldY();
        return new Vector2(worldX, worldY);
    }


    /**
     * Despite taking a scale, this sets both arm bones' rotation to the value.
     */
    public void scaleArms(float scale){
        skeleton.findBone("left-arm-bone").setRotation(scale);
        skeleton.findBone("right-arm-bone").setRotation(scale);
    }

    public float getBulletX(){
        return skeleton.findBone("bullet").getWorldX();
    }

    public float getBulletY(){
        return skeleton.findBone("bullet").getWorldY();
    }

    /**
     * Gives the bone's scale factor, not a size in pixels; getBulletHeight does the same with
     * scaleY.
     */
    public float getBulletWidth(){
        return skeleton.findBone("bullet").getScaleX();
    }

    public float getBulletHeight(){
        return skeleton.findBone("bullet").getScaleY();
    }

    /**
     * Returns the bone's rotation.
     */
    public float getBulletRotation() {
        return skeleton.findBone("bullet").getRotation();
    }

    public void scaleSpeed(float scaleFactor) {
        speedFactor *= scaleFactor;
    }

    /**
     * The four bounds are only stored through their setters and are never derived from the
     * skeleton.
     */
    @Override
    public float getTop() {
        return top;
    }

    public float getLeft() {
        return left;
    }

    @Override
    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }


    public void setTop(float top) {
        this.top = top;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }
    public float getLeftArmX() {
        return skeleton.findBone("left-arm-bone").getWorldX();
    }
    public float getLeftArmY(){
        return skeleton.findBone("left-arm-bone").getWorldY();
    }
    public abstract TextureRegion findRegion2(String str);
}
