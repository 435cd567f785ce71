/*
 * Progress bar that draws a centered text label over itself. The label's font and color come from
 * the bar's style, and setStyle updates them whenever the style changes. The label is drawn only
 * while setLabelText has given it non-empty text.
 */
package com.calnoria.android.game.viking.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class LabeledProgressBar extends ProgressBar {

	private ProgressBarStyle style;
	private Label valueLabel;

	public LabeledProgressBar(float min, float max, float stepSize,
			Skin skin, String styleName) {
		// The style field read on the next line is set by the overridden setStyle, so it is
		// non-null here only if the superclass constructor calls setStyle.
		super(min, max, stepSize, skin.get(styleName,
				ProgressBarStyle.class));
		valueLabel = new Label("", 
				new Label.LabelStyle(style.font,	style.fontColor));
		// centered
		valueLabel.setAlignment(1);
	}

	@Override
	public void setStyle(ProgressBarStyle style) {
		super.setStyle(style);
		this.style = style;
		// valueLabel is still null while the superclass constructor runs. A style without font or
		// color leaves the label's style unchanged.
		if (valueLabel != null && style.font != null
				&& style.fontColor != null) {
			Label.LabelStyle labelStyle = valueLabel.getStyle();
			labelStyle.font = style.font;
			labelStyle.fontColor = style.fontColor;
			valueLabel.setStyle(labelStyle);
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (valueLabel != null && !valueLabel.getText().equals("")) {
			valueLabel.draw(batch, parentAlpha);
			// Centers the label horizontally on the bar and raises it by the style's textOffset
			// from the bar's bottom.
			valueLabel.setPosition(getX() + (getWidth() / 2)
					- (valueLabel.getWidth() / 2), getY() + style.textOffset);
		}
	}

	public void setLabelText(String text) {
		valueLabel.setText(text);
	}
}
