/*
 * Flipbook actor that steps through atlas regions at a fixed frame duration and draws the current
 * one at its trimmed offset. Callbacks keyed by frame index fire in two phases: draw flags
 * triggerPending when the shown frame has a listener, and the next act that crosses the frame
 * duration calls it. After the call, act advances unless the listener changed the frame, stopped
 * looping or set a pause. Each act first reselects frames from frameSets or alternateFrames by
 * setIndex.
 */
package com.calnoria.android.game.viking.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.HashMap;

public class AnimatedActor extends Actor {
    protected float frameDuration = (1f / 25f);
    protected boolean looping = true;
    public int frameIndex = 0;

    protected HashMap frameCallbacks = new HashMap(5);
    protected ArrayList alternateFrames;
    protected ArrayList frameSets = new ArrayList();
    protected Array frames = new Array();
    public int frameWidth = 0;
    public int frameHeight = 0;

    protected float elapsed;
    protected float pauseTimer;
    protected boolean reversed = false;
    protected TextureAtlas.AtlasRegion currentRegion;


    public static interface FrameListener {
        void onFrame(AnimatedActor actor, FrameCallback frameCallback);
    }

    public static class FrameCallback {
        public FrameListener listener;
    }

    public AnimatedActor(Array frames) {
        this.frames = frames;
        frameSets.add(this.frames);

        this.setOriginX(0);
        this.setOriginY(0);

        // The array must hold at least one AtlasRegion; the first one's packed size becomes the
        // actor's size.
        this.setWidth(((TextureAtlas.AtlasRegion) this.frames.get(0)).packedWidth);
        this.setHeight(((TextureAtlas.AtlasRegion) this.frames.get(0)).packedHeight);

        currentRegion = (TextureAtlas.AtlasRegion) this.frames.get(frameIndex);
        firstRegion = (TextureAtlas.AtlasRegion) this.frames.get(0);
        regionOffsetX = currentRegion.offsetX;
        // Converts the atlas's top-down offsetY to a bottom-up offset: originalHeight 100,
        // packedHeight 60 and offsetY 10 give 30.
        regionOffsetY = currentRegion.originalHeight - currentRegion.packedHeight - currentRegion.offsetY;
        frameWidth = firstRegion.packedWidth;
        frameHeight = firstRegion.packedHeight;
    }

    public void setFrame(int frameIndex) {
        this.frameIndex = frameIndex;
        // Also stops looping, so act no longer advances the frame or fires callbacks until looping
        // is set again.
        this.currentRegion = (TextureAtlas.AtlasRegion) frames.get(this.frameIndex);
        looping = false;
    }

    private int setIndex = 0;

    private int setCount = 0;

    @Override
    public void act(float delta) {
        // alternateFrames is used only once setCount reaches 2; otherwise frameSets supplies the
        // array, so a direct assignment to frames is replaced on the next act.
        if (alternateFrames != null && alternateFrames.size() > 0 && setCount >= 2) {
            frames = (Array) alternateFrames.get(setIndex);
        } else {
            frames = (Array) frameSets.get(setIndex);
        }

        if (looping) {
            if (pauseTimer > 0) pauseTimer -= delta;
            // A positive pauseTimer holds the frame; clamping it to exactly 0 lets the equality
            // checks here and in draw treat the pause as over.
            if (pauseTimer <= 0) {
                pauseTimer = 0;
                elapsed += delta;
                if (elapsed > frameDuration) {
                    // Resetting to zero drops the overshoot, so each frame lasts at least
                    // frameDuration.
                    elapsed = 0;

                    if (triggerPending) {
                        int lastFrame = frameIndex;
                        FrameCallback cb = (FrameCallback) frameCallbacks.get(frameIndex);
                        if (cb != null && cb.listener != null)
                            cb.listener.onFrame(this, cb);
                        // Advances only if the listener left the frame, looping and pause
                        // untouched, so a callback can jump, stop or pause the animation.
                        if (frameIndex == lastFrame && looping && pauseTimer == 0) {
                            frameIndex++;
                            frameIndex %= frames.size;
                            currentRegion = (TextureAtlas.AtlasRegion) frames.get(frameIndex);
                        }
                        triggerPending = false;
                    } else {
                        frameIndex++;
                        frameIndex %= frames.size;
                        currentRegion = (TextureAtlas.AtlasRegion) frames.get(frameIndex);
                    }
                }

            }
        }
        super.act(delta);
    }

    protected boolean triggerPending = false;

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);

        // The fast path is taken only when both scales are 1, which draws the region at its packed
        // size unscaled.
        if (this.getScaleX() == 1 && this.getScaleY() == 1 && this.getRotation() == 0) {
            batch.draw(currentRegion,
                    this.getX() + currentRegion.offsetX,
                    this.getY() +
                            (currentRegion.originalHeight - currentRegion.offsetY - currentRegion.packedHeight),
                    currentRegion.packedWidth, currentRegion.packedHeight);
        } else {
            // Offsets are multiplied by the scale so the trimmed margins shrink or grow with the
            // sprite; scaling and rotation pivot on the origin, which the constructor sets to 0,0.
            batch.draw(currentRegion, this.getX() + currentRegion.offsetX * this.getScaleX(),
                    this.getY() + (currentRegion.originalHeight - currentRegion.offsetY - currentRegion.packedHeight) * super.getScaleY(), this.getOriginX(),
                    this.getOriginY(), currentRegion.packedWidth, currentRegion.packedHeight, this.getScaleX(), this.getScaleY(), this.getRotation()
            );
        }

        if (frameCallbacks.containsKey(frameIndex)) {
            // Only flags while not paused; act invokes the listener on its next frame step.
            if (pauseTimer == 0) {
                FrameCallback cb = (FrameCallback) frameCallbacks.get(frameIndex);
                if (cb.listener != null)
                    triggerPending = true;
            }
        }
    }

    /**
     * Tests local coordinates against the trimmed region's rectangle with strict bounds, so
     * offsetX 5 and packedWidth 40 accept x only between 5 and 45. Scale, rotation and the
     * touchable flag are not considered.
     */
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        int width = currentRegion.packedWidth;
        int height = currentRegion.packedHeight;

        float x1 = currentRegion.offsetX;
        float x2 = width + currentRegion.offsetX;

        float y1 = currentRegion.originalHeight - currentRegion.offsetY - height;
        float y2 = currentRegion.originalHeight - currentRegion.offsetY;

        if (x > x1 && x < x2) {
            if (y > y1 && y < y2) {
                return this;
            }
        }
        return null;
    }

    public float regionOffsetX;
    public float regionOffsetY;
    private TextureAtlas.AtlasRegion firstRegion;

}
