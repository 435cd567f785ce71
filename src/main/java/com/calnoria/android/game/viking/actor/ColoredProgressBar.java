/*
 * Progress bar whose fill is tinted by value. drawBar blends from endColor at empty to startColor
 * at full, using the same width stretch as the base class, and the single-argument setProgress is
 * overridden to do nothing.
 */
package com.calnoria.android.game.viking.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class ColoredProgressBar extends ProgressBar {

    public ColoredProgressBar(float min, float max, float stepSize, Skin skin, String styleName) {
        super(min, max, stepSize, skin.get(styleName, ProgressBarStyle.class));
    }

    private final Color startColor = new Color(0.2f, 0.8f, 0.4f, 1f);
    private final Color endColor = new Color(0.8f, 0.0f, 0, 1f);

    @Override
    protected void drawBar(Batch batch) {
        Drawable bar = this.style.bar;
        if (bar != null) {
            float remainder = bar.getMinWidth() - bar.getLeftWidth() - bar.getRightWidth();
            sliderPos += (getWidth() - sliderPos) / getWidth() * bar.getMinWidth() - remainder;
            sliderPos += ((sliderPos / getWidth()) * remainder);
            if (value != 0) {
                Color col = batch.getColor();
                // The fraction is value over max, not offset by min, and is clamped to 0..1; at
                // 0.5 the tint is r 0.5, g 0.4, b 0.2.
                float percent = getValue() / getMaxValue();
                if (percent < 0) percent = 0;
                if (percent > 1) percent = 1;
                float Mr = startColor.r * percent + endColor.r * (1 - percent);
                float Mg = startColor.g * percent + endColor.g * (1 - percent);
                float Mb = startColor.b * percent + endColor.b * (1 - percent);
                // Alpha is forced to 1 rather than taken from the actor's color.
                batch.setColor(Mr, Mg, Mb, 1f);
                bar.draw(batch, getX(), getY() + (int) ((getHeight() - bar.getMinHeight()) * 0.5f),
                        sliderPos, bar.getMinHeight());
                batch.setColor(col);
            }
        }
    }

    @Override
    public void setProgress(float progress) {

    }
}
