/*
 * Horizontal bar in a Table that shows two values, a main value and an upgrade value, each snapped
 * to stepSize inside min..max. setValue and setUpgradeValue fire a cancellable ChangeEvent and may
 * start an animation, and act counts the shared timer down. draw maps the visual values to pixel
 * widths, then paints the background, the upgrade bar and finally the main bar on top. drawBar and
 * drawUpdateBar expect draw to have set sliderPos and upgradeSliderPos first, since they adjust
 * those fields in place.
 */
package com.calnoria.android.game.viking.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Pools;


public class ProgressBar extends Table {

    public static class ProgressBarStyle {
        /**
         * The progress bar background, stretched only in one direction.
         */
        public Drawable background;

        /**
         * Optional.
         */
        public Drawable upgradeBar;
        /**
         * The progress bar.
         */
        public Drawable bar;

        /**
         * -1 means no width was given; the constructor then uses 100.
         */
        public int barWidth = -1;

        public BitmapFont font;

        /**
         * Optional.
         */
        public Color fontColor;

        public float textOffset;

        public ProgressBarStyle() {
        }

        public ProgressBarStyle(Drawable background, Drawable bar, BitmapFont font,
                                Color fontColor, float textOffset, int barWidth) {
            this.background = background;
            this.bar = bar;
            this.font = font;
            this.fontColor = fontColor;
            this.textOffset = textOffset;
            this.barWidth = barWidth;
        }
    }

    ;

    protected ProgressBarStyle style;
    protected float min, max, stepSize, value, upgradeValue;
    /**
     * One timer and one start value serve both the main and the upgrade values.
     */
    protected float animateDuration, animateTime, animateFromValue;
    protected Interpolation animateInterpolation = Interpolation.linear;
    protected float sliderPos;
    protected float upgradeSliderPos;

    public ProgressBar(float min, float max, float stepSize, ProgressBarStyle style) {
        if (min > max)
            throw new IllegalArgumentException("min must be > max: " + min + " > " + max);
        if (stepSize <= 0)
            throw new IllegalArgumentException("stepSize must be > 0: " + stepSize);
        setStyle(style);
        setTransform(false);
        this.min = min;
        this.max = max;
        this.stepSize = stepSize;

        // The value starts at min, so setValue(0) below fires a change event only when min is
        // below 0 and max is at least 0; otherwise it changes nothing.
        value = min;
        upgradeValue = min;
        setValue(0.0f);
        setUpgradeValue(0.0f);

        // The preferred width of 140 is overwritten at once by barWidth or 100; only the height
        // from the background is kept.
        setWidth(getPrefWidth());
        setHeight(getPrefHeight());

        if (style.barWidth != -1) {
            setWidth(style.barWidth);
        } else {
            setWidth(100);
        }
    }

    public ProgressBar(float min, float max, float stepSize, Skin skin) {
        this(min, max, stepSize, skin.get("default", ProgressBarStyle.class));
    }

    public ProgressBar(float min, float max, float stepSize, Skin skin, String styleName) {
        this(min, max, stepSize, skin.get(styleName, ProgressBarStyle.class));
    }

    public void setStyle(ProgressBarStyle style) {
        if (style == null) throw new IllegalArgumentException("style cannot be null.");
        this.style = style;
        // Invalidating the hierarchy makes parent layouts recompute sizes from the new style.
        invalidateHierarchy();
    }

    /**
     * Returns the progress bar's style. Modifying the returned style may not have an effect until {@link
     * #setStyle(ProgressBarStyle)} is called.
     */
    public ProgressBarStyle getStyle() {
        return style;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The timer keeps going below zero; the visual getters only interpolate while it is
        // positive.
        animateTime -= delta;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        final ProgressBarStyle style = this.style;
        Drawable background = style.background;
        final Color color = getColor();
        float x = getX();
        float y = getY();
        float width = getWidth();
        float height = getHeight();
        float value = getVisualValue();
        float visualUpdateValue = getVisualUpgradeValue();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // Centred vertically and snapped to a whole pixel, so height 30 with a 20-pixel background
        // draws it 5 above y; style.background must not be null.
        background.draw(batch, x, y + (int) ((height - background.getMinHeight()) * 0.5f), width, background.getMinHeight());
        // Maps the value linearly to a width and clamps it to 0..width: min 0, max 100 and value
        // 25 on a 100-wide bar give 25.
        sliderPos = (((value - min) / (max - min)) * getWidth());
        sliderPos = Math.max(0, sliderPos);
        sliderPos = Math.min(getWidth(), sliderPos);
        upgradeSliderPos = (((visualUpdateValue - min) / (max - min)) * getWidth());
        upgradeSliderPos = Math.max(0, upgradeSliderPos);
        upgradeSliderPos = Math.min(getWidth(), upgradeSliderPos);
        // The upgrade bar is drawn first so the main bar covers it where they overlap.
        drawUpdateBar(batch);
        drawBar(batch);
    }

    protected void drawUpdateBar(Batch batch) {
        Drawable upgradeBar = this.style.upgradeBar;
        if (upgradeBar != null) {
            float remainder = upgradeBar.getMinWidth() - upgradeBar.getLeftWidth() - upgradeBar.getRightWidth();
            upgradeSliderPos += (getWidth() - upgradeSliderPos) / getWidth() * upgradeBar.getMinWidth() - remainder;
            upgradeSliderPos += ((upgradeSliderPos / getWidth()) * remainder);
            if (upgradeValue != 0) {
                upgradeBar.draw(batch, getX(), getY() + (int) ((getHeight() - upgradeBar.getMinHeight()) * 0.5f),
                        upgradeSliderPos, upgradeBar.getMinHeight());
            }
        }
    }

    protected void drawBar(Batch batch) {
        Drawable bar = this.style.bar;
        if (bar != null) {
            // Stretches the slider so the drawable's minimum width fits at empty and the fill
            // reaches nearly full width. With width 100, minWidth 20 and side widths of 8 each,
            // remainder is 4, so a slider of 25 becomes 36 and then 37.44, 0 becomes 16.64 and 100
            // becomes 99.84.
            float remainder = bar.getMinWidth() - bar.getLeftWidth() - bar.getRightWidth();
            sliderPos += (getWidth() - sliderPos) / getWidth() * bar.getMinWidth() - remainder;
            sliderPos += ((sliderPos / getWidth()) * remainder);
            // Tests the stored value, not the animated one, so a zero value skips the fill even
            // mid-animation.
            if (value != 0) {
                bar.draw(batch, getX(), getY() + (int) ((getHeight() - bar.getMinHeight()) * 0.5f),
                        sliderPos, bar.getMinHeight());
            }
        }
    }

    public void updatePositions() {

    }

    public float getValue() {
        return value;
    }

    public float getVisualValue() {
        // Progress is 1 minus the remaining share of time, so duration 1 with 0.25 left
        // interpolates 75% of the way from animateFromValue.
        if (animateTime > 0) return animateInterpolation.apply(animateFromValue, value, 1 - animateTime / animateDuration);
        return value;
    }

    public float getVisualUpgradeValue() {
        if (animateTime > 0)
            return animateInterpolation.apply(animateFromValue, upgradeValue, 1 - animateTime / animateDuration);
        return upgradeValue;
    }

    /**
     * Sets the progress bar position, rounded to the nearest step size. The change event will not be fired unless the position
     * changes.
     */
    public void setValue(float value) {
        // Values outside min..max are ignored rather than clamped.
        if (value < min || value > max) return;
        float oldValue = this.value;
        // Rounds to the nearest step, so stepSize 5 turns 12 into 10 and 13 into 15.
        float newValue = MathUtils.clamp((Math.round(value / stepSize) * stepSize), min, max);
        if (newValue == oldValue) return;
        float oldVisualValue = getVisualValue();
        this.value = newValue;
        ChangeListener.ChangeEvent changeEvent = Pools.obtain(ChangeListener.ChangeEvent.class);
        // fire returns true when a listener cancels the event; the old value is then put back and
        // no animation starts.
        if (fire(changeEvent)) this.value = oldValue;
        else if (animateDuration > 0) {
            animateFromValue = oldVisualValue;
            animateTime = animateDuration;
        }
        // The event came from the shared pool and must go back after firing.
        Pools.free(changeEvent);
    }

    public void setUpgradeValue(float value) {
        if (value < min || value > max) return;
        float oldValue = this.upgradeValue;
        float newValue = MathUtils.clamp((Math.round(value / stepSize) * stepSize), min, max);
        if (newValue == oldValue) return;
        float oldVisualValue = getVisualUpgradeValue();
        this.upgradeValue = newValue;
        ChangeListener.ChangeEvent changeEvent = Pools.obtain(ChangeListener.ChangeEvent.class);
        if (fire(changeEvent)) this.upgradeValue = oldValue;
        else if (animateDuration > 0) {
            animateFromValue = oldVisualValue;
            animateTime = animateDuration;
        }
        Pools.free(changeEvent);
    }

    public void setRange(float min, float max) {
        if (min >= max) {
            // An empty or inverted range detaches the bar from its parent, but the new bounds are
            // still stored and setValue still runs.
            remove();
        }
        this.min = min;
        this.max = max;
        // Resets the value to the new min, firing a change event if the value moves.
        setValue(min);
    }

    public void setStepSize(float stepSize) {
        if (stepSize <= 0) throw new IllegalArgumentException("steps must be > 0: " + stepSize);
        this.stepSize = stepSize;
    }

    @Override
    public float getPrefWidth() {
        return 140;
    }

    @Override
    public float getPrefHeight() {
        return style.background.getMinHeight();
    }

    public float getMinValue() {
        return min;
    }

    public float getMaxValue() {
        return max;
    }

    public float getStepSize() {
        return stepSize;
    }

    /**
     * Sets the time in seconds to animate the value when it changes using {@link Interpolation#linear linear} interpolation.
     * Default is 0.
     */
    public void setAnimateDuration(float duration) {
        animateDuration = duration;
    }

    /**
     * Sets the interpolation to use for animating the {@link #setValue(float) value}.
     */
    public void setAnimateInterpolation(Interpolation animateInterpolation) {
        if (animateInterpolation == null) throw new IllegalArgumentException("animateInterpolation cannot be null.");
        this.animateInterpolation = animateInterpolation;
    }

    int draggingPointer = -1;

    public void setProgress(float progress, int min, int max) {
        setRange(min, max);
        setValue(progress);
    }

    public void setProgress(float progress) {
        // Reapplying the current range first drops the value to min, so two change events may fire
        // before the value settles on progress.
        setRange(min, max);
        setValue(progress);
    }
}
