/*
 * Floating reward text that plays a claim sound and particle effect, then animates toward a target
 * point and removes itself. The constructor loads two particle effects. flyTo picks one of them
 * from the color name, attaches it to the game screen, and starts a tween timeline on the game's
 * tween manager. When the timeline completes, ClaimAnimationListener detaches the effect, calls
 * the ClaimListener and removes the label. The label is therefore single-use once flyTo has run.
 */
package com.calnoria.android.game.viking.actor;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import com.calnoria.android.game.viking.VikingGame;

import garteto.battle.Assets;
import garteto.battle.SoundManager;
import garteto.easing.Easing2;
import garteto.loading.GameScreen;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import garteto.util.AppUtils;

public class ClaimLabel extends Label {

	public ClaimListener listener;
	private String claimType = "";

	public ClaimLabel(CharSequence text, Skin skin, String fontName,
			String colorName) {
		super(text, skin, "font-39", colorName);
		// The color name is also the claim type, and flyTo uses it to choose the sound and effect.
		this.claimType = colorName;

		// Each label loads its own copy of both effect files, so two effects exist per label even
		// though at most one runs.
		goldEffect = new ParticleEffect();
		goldEffect.load(Gdx.files.getFileHandle("gfx/particleEffect/claim",
				Files.FileType.Internal), Assets.getInstance().getParticleImages());
		
		manaEffect = new ParticleEffect();
		manaEffect.load(Gdx.files.getFileHandle("gfx/particleEffect/claimmana",
				Files.FileType.Internal), Assets.getInstance().getParticleImages());
	}
	
	ParticleEffect activeEffect = null;

	private ParticleEffect goldEffect,manaEffect;

	public void flyTo(float startX, float startY, float tX, float tY,
			String text, ClaimListener listener) {
		setX(startX);
		setY(startY);
		setText(text);
		// Detaches the label from any parent before the animation starts; the caller is expected
		// to add it to a stage afterwards.
		AppUtils.removeActorSafely(this);
		this.listener = listener;
		// The distance is measured from 75 units right of the start. For example, startX 0, tX 575
		// and tY equal to startY give d = 500, so the duration is 1 s.
		float d = (float) Math.sqrt((tX - (startX + 75))
				* (tX - (startX + 75)) + (tY - startY) * (tY - startY));
		float duration = d / 500;
		// The flight time is clamped to 0.01 to 1 s, so very long distances still finish within
		// one second.
		if (duration < 0.01f) {
			duration = 0.01f;
		}
		if (duration > 1) {
			duration = 1;
		}
		// Alpha starts at 0; the first parallel tween in the timeline below raises it to 1.0.
		getColor().a = 0;

		// Only "gold" and "green" pick an effect. Any other color plays no sound and leaves
		// activeEffect as it was.
		if (claimType.equals("gold")) {
			SoundManager.getInstance().playSound("gold_claim", false);
			activeEffect = goldEffect;
		} else if(claimType.equals("green")){
			SoundManager.getInstance().playSound("mana_tree_claim", false);
			activeEffect = manaEffect;
		}
		

		if (activeEffect != null) {
			activeEffect.start();
			// The effect is positioned once at the start point; nothing here moves it with the
			// label afterwards.
			activeEffect.setPosition(getX(), getY());
			GameScreen.instance.addParticleEffect(activeEffect);
		}
		
		float receptorY = tY - 3;

		// Subtracts half the label's preferred width, so the text ends centered horizontally on
		// tX, 3 units below tY.
		float receptorX = (tX - this.getMinWidth() / 2);
		// Sequence: a 0.7 s pause, then in parallel a 0.1 s type-4 tween to 1.0 and a 1.2 s type-1
		// relative move of (0, 75), then the type-1 flight to the receptor for the clamped
		// duration, then a 0.2 s type-4 tween to 0. The callback runs when the whole sequence
		// completes.
		Timeline.createSequence().pushPause(0.7f).beginParallel()
		.push(Tween.to(this, 4, 0.1f).target(1.0f))
		.push(Tween.to(this, 1, 1.2f)
		.ease(Easing2.RISE)
		.targetRelative(0, 75))
		.end()		
		.push(Tween.to(this, 1, duration)
		.ease(Easing2.FLIGHT)
		.target(receptorX, receptorY))
		.push(Tween.to(this, 4, 0.2f)
		.target(0.0F))
		.setCallback(new ClaimAnimationListener(ClaimLabel.this))
		.start(VikingGame.getInstance().tweenManager);
}
	
	@Override
	public boolean remove() {
		AppUtils.removeActorSafely(this);
		return super.remove();
	}

	/**
	 * Called by ClaimAnimationListener after the effect is cleared and before the label is
	 * removed.
	 */
	public interface ClaimListener {
		public void onFinished(ClaimLabel label);
	}

}
