package com.calnoria.android.game.viking.actor;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import org.junit.Test;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

/** Screen changes fade a black overlay in through the tween engine (VikingGame.transitionScreen). */
public class ActorAccessorTest
{
	@Test
	public void overlayFadeReachesFullOpacityThenCallsBack()
	{
		Tween.registerAccessor(com.badlogic.gdx.scenes.scene2d.Actor.class, new ActorAccessor());
		TweenManager manager = new TweenManager();
		Image blackOverlay = new Image();
		blackOverlay.setColor(0.0F, 0.0F, 0.0F, 0.0F);
		final int[] calls = new int[1];
		((Tween)Tween.to(blackOverlay, ActorAccessor.OPACITY, 0.2F).target(1.0F).setCallback((type, source) -> calls[0]++)).start(manager);

		manager.update(0.1F);
		assertEquals(0.5F, blackOverlay.getColor().a, 0.01F);
		assertEquals(0, calls[0]);
		manager.update(0.15F);
		assertEquals(1.0F, blackOverlay.getColor().a, 0.0F);
		assertEquals(1, calls[0]);
	}
}
