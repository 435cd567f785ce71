/*
 * Robolectric test of SkeletonActor2 with a test skeleton whose animation lasts 0.5 s. It advances
 * the actor with act and counts completionCallback calls, once after the first play and again
 * after restartAnimation.
 */
package garteto.actor2;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import com.calnoria.android.game.viking.VikingGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Skeleton effects (heal, death, explosion, tutorial hand) play a Spine skeleton through SkeletonActor2. */
@RunWith(RobolectricTestRunner.class)
public class SkeletonActor2Test
{
	@Test
	public void playsTheAnimationAndReportsCompletionAfterItsDuration()
	{
		// HeadlessFiles gives Gdx.files a file backend, so the skeleton JSON can be read without
		// an Android backend.
		Gdx.files = new HeadlessFiles();
		// The game is constructed with a null argument before the actor is made.
		new VikingGame(null);
		// A Spine 3.6 skeleton whose "animation" lasts 0.5 s; the constructor plays it once.
		SkeletonActor2 effect = new SkeletonActor2("spine/test/skeleton.json", new TextureAtlas());
		final int[] completions = new int[1];
		effect.completionCallback = () -> completions[0]++;

		// After 0.3 s the animation is still short of its 0.5 s length, so there is no callback
		// yet.
		effect.act(0.3f);
		assertEquals(0, completions[0]);
		// The total is now 0.6 s, past 0.5 s, so the callback has run exactly once.
		effect.act(0.3f);
		assertEquals(1, completions[0]);

		// A replay waits for the whole animation again.
		effect.restartAnimation();
		// Time counts from the restart: 0.3 s gives nothing, and at 0.6 s the count reaches 2.
		effect.act(0.3f);
		assertEquals(1, completions[0]);
		effect.act(0.3f);
		assertEquals(2, completions[0]);
	}
}
