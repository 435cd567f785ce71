/*
 * Tutorial hint overlay: a floating, pulsing hint image, a bubble group holding the hint text, and
 * a Next button shown only in big mode. setHint picks the small or big bubble and either swaps the
 * text or animates the change, hiding first when a hint is shown and letting
 * TutorialAnimEndListener call show afterwards. show and hide each call resetState before starting
 * their own timeline.
 */
package garteto.campaign;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.calnoria.android.game.viking.VikingGame;
import garteto.easing.Easing2;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import garteto.util.ActorPlacer;
import garteto.util.AppUtils;

public class TutorialHintView extends Group {
	private boolean shown = false;
	private String text = "";
	private Timeline showTween, hideTween;
	private float duration = 0.35f;
	private String atlasPrefix = "tutView/";

	private Image tutImage;
	private Image smallBubble;
	private Image bigBubble;
	private float hideOffsetX;
	private Group bubbleGroup;
	private Label descLabel;
	private TextureAtlas.AtlasRegion bottomRegion;
	private TextButton nextButton;

	public TutorialHintView() {
		
		bubbleGroup = new Group();
		// With transform off the group draws its children without applying its own transform,
		// which is cheaper but ignores any scale or rotation set on it.
		bubbleGroup.setTransform(false);

		tutImage = new Image(VikingGame.getInstance().skin
				.getDrawable("tut-img"));

		ActorPlacer.placeImage(
				tutImage,
				VikingGame.getInstance().mainAtlas.findRegion(atlasPrefix
						+ "imgHint"));

		tutImage.setOrigin(tutImage.getWidth() / 2, tutImage.getHeight() / 2);

		// endless floating and pulsing of the hint image
		Tween hintFloatTween = Tween.to(tutImage, 1, 2f)
				.targetRelative(0, 7).ease(Easing2.SINE).repeat(-1, 0f);

		// Started on the shared tween manager with repeat -1, so this and the scale tween below
		// loop without end.
		hintFloatTween.start(VikingGame.getInstance().tweenManager);

		Tween hintScaleTween = Tween.to(tutImage, 3, 2f)
				.target(1.07f, 1.03f).ease(Easing2.SINE).repeat(-1, 0f);

		hintScaleTween.start(VikingGame.getInstance().tweenManager);

		addActor(tutImage);
		addActor(bubbleGroup);

		smallBubble = new Image(VikingGame.getInstance().skin
				.getDrawable("tut-bubble"));

		ActorPlacer.placeImage(
				smallBubble,
				VikingGame.getInstance().mainAtlas.findRegion(atlasPrefix
						+ "bgHint"));

		// The bubble is sized to its packed atlas region so it fills the layout slot ActorPlacer
		// put it in.
		smallBubble.setSize(VikingGame.getInstance().mainAtlas
				.findRegion(atlasPrefix + "bgHint").packedWidth,
				VikingGame.getInstance().mainAtlas
						.findRegion(atlasPrefix + "bgHint").packedHeight);

		bubbleGroup.addActor(smallBubble);

		bigBubble = new Image(VikingGame.getInstance().skin
				.getDrawable("tut-bubble-big"));

		ActorPlacer.placeImage(
				bigBubble,
				VikingGame.getInstance().mainAtlas.findRegion(atlasPrefix
						+ "bgHint-big"));

		bigBubble.setSize(VikingGame.getInstance().mainAtlas
				.findRegion(atlasPrefix + "bgHint-big").packedWidth,
				VikingGame.getInstance().mainAtlas
						.findRegion(atlasPrefix + "bgHint-big").packedHeight);

		bubbleGroup.addActor(bigBubble);

		descLabel = new Label("", VikingGame.getInstance().skin,
				"font-clean-25", "darkBrown");

		descLabel.setSize(VikingGame.getInstance().mainAtlas
				.findRegion(atlasPrefix + "descHint").packedWidth,
				VikingGame.getInstance().mainAtlas
						.findRegion(atlasPrefix + "descHint").packedHeight);

		ActorPlacer.placeLabel(
				descLabel,
				VikingGame.getInstance().mainAtlas.findRegion(atlasPrefix
						+ "descHint"));

		// Alignment 1 is libGDX Align.center; wrapping keeps long hints inside the label box.
		descLabel.setAlignment(1);
		descLabel.setWrap(true);
		bubbleGroup.addActor(descLabel);

		// Origin X sits at the small bubble's packed width, its right edge.
		bubbleGroup.setOriginX(VikingGame.getInstance().mainAtlas
				.findRegion(atlasPrefix + "bgHint").packedWidth);

		// Hide target X is minus the bubble's packed width plus twice its offset; e.g. width 300
		// and offsetX 10 give -320.
		hideOffsetX = -(VikingGame.getInstance().mainAtlas
				.findRegion(atlasPrefix + "bgHint").packedWidth + 2 * VikingGame
				.getInstance().mainAtlas
				.findRegion(atlasPrefix + "bgHint").offsetX);

		bottomRegion = VikingGame.getInstance().mainAtlas
				.findRegion(atlasPrefix + "bottomHint");

		nextButton = new TextButton("Next", VikingGame.getInstance().skin,
				"tutNextBtn");

		ActorPlacer.placeButton(nextButton, bottomRegion);

		nextButton.setSize(bottomRegion.packedWidth, bottomRegion.packedHeight);

		addActor(nextButton);
		nextButton.addListener(new TutorialNextListener(this));

	}

	public void setHint(String text, boolean instant, boolean bigMode) {
		// Repeating the current text does nothing, so a mode change only applies together with a
		// different text.
		if (!this.text.equals(text)) {
			this.text = text;

			if (bigMode) {
				nextButton.setVisible(true);
				bigBubble.setVisible(true);
				smallBubble.setVisible(false);
			} else {
				nextButton.setVisible(false);
				bigBubble.setVisible(false);
				smallBubble.setVisible(true);
			}

			// instant true animates: a shown hint is hidden first and reshown by the hide
			// timeline's callback, a hidden one is shown; false only swaps the label text.
			if (instant) {
				if (shown) {
					hide();
					hideTween.setCallback(new TutorialAnimEndListener(this));
				} else {
					show();
				}
			} else {
				descLabel.setText(this.text);
			}

		}
	}

	public void hide() {
		shown = false;

		AppUtils.removeActorSafely(this);

		resetState();

		// The hide timeline tweens type 1 toward (hideOffsetX, 0) over duration seconds with a
		// smooth-out ease.
		hideTween = (Timeline) Timeline.createSequence().push(
				Tween.to(this, 1, duration).target(
						hideOffsetX, 0).ease(Easing2.SMOOTH_OUT));

		hideTween.start(VikingGame.getInstance().tweenManager);

	}

	public void removeHint() {
		AppUtils.removeActorSafely(bubbleGroup);
		AppUtils.removeActorSafely(tutImage);
		AppUtils.removeActorSafely(this);
		remove();
	}

	final void show() {
		shown = true;
		// The text is set before the tween so the reshown bubble already holds the latest hint.
		descLabel.setText(text);

		AppUtils.removeActorSafely(this);

		resetState();

		// Waits duration (0.35 s) before tweening back to (0, 0) over another 0.35 s, so showing
		// takes 0.7 s in all.
		showTween = (Timeline) Timeline.createSequence()
				.delay(duration)
				.push(Tween.to(this, 1, duration).target(0, 0)
						.ease(Easing2.SMOOTH_IN))
						;

		showTween.start(VikingGame.getInstance().tweenManager);
	}

	void stopTween(Timeline tween) {
		// A null timeline, as before the first show or hide, is skipped.
		if (tween != null) {
			tween.kill();
		}
	}

	private void resetState() {
		stopTween(hideTween);
		stopTween(showTween);

		// Position and scale are reset so each new timeline starts from the same pose, whatever a
		// killed one left behind.
		setPosition(0, 0);
		setScale(1, 1);
	}
}
