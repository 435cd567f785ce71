/*
 * Loads the skin, its atlas and fonts for each base screen size, checking HUD button placement, a
 * progress-bar style and that font line height rises with size. It then loads the dialog atlas
 * and, with the game atlas set on the game, builds a castle skeleton and checks its skin and
 * bounds attachment.
 */
package com.calnoria.android.game.viking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.calnoria.android.game.viking.actor.ProgressBar;

import garteto.actor2.CombatActor;
import garteto.util.GameState;
import garteto.util.ScreenConstants;
import host.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The world's art (src/main/assets) loads as the game loads it, for each screen size. */
@RunWith(RobolectricTestRunner.class)
public class VikingGameAssetsTest
{
	@Test
	public void skinAtlasesAndSkeletonsLoadForEveryScreenSize()
	{
		VikingGame game = new VikingGame(null);
		// Only the constructor's side effects are needed; the host reference is not kept.
		new GameHost(game);
		// Starts at 0, so the first size passes with any positive line height.
		float lastLineHeight = 0;
		for (int[] size : ScreenConstants.baseScreenSizes)
		{
			// Set before any path is resolved, so each pass loads the files chosen for this size.
			GameState.viewportSize[0] = size[0];
			GameState.viewportSize[1] = size[1];
			// Emptied per size so an atlas from the previous size is not reused.
			game.atlasCache.clear();
			// As GameScreen makes the skin and mainAtlas.
			Skin skin = new Skin(Gdx.files.internal(game.resolveScreenPath("data/skin/frismoSkin_$/frismoSkin.json")),
					game.loadAtlas("data/skin/frismoSkin_$/frismoSkin.atlas"));
			// The HUD is placed by its regions: fight at the bottom left, shop at the bottom right, on screen.
			AtlasRegion fight = skin.getAtlas().findRegion("mainview/fightBtn");
			AtlasRegion shop = skin.getAtlas().findRegion("mainview/shopBtn");
			assertTrue(fight.offsetX < size[1] / 2 && fight.offsetY < size[0] / 2);
			assertTrue(shop.offsetX > size[1] / 2 && shop.offsetX + shop.packedWidth <= size[1]);
			assertTrue(skin.get("trainBubble", ProgressBar.ProgressBarStyle.class).barWidth > 0);
			float lineHeight = skin.getFont("font-30").getLineHeight();
			// Strictly greater: sizes must be listed from smallest to largest, and two sizes with
			// equal line heights would fail.
			assertTrue(lineHeight > lastLineHeight);
			lastLineHeight = lineHeight;
		}
		// A unit card fits a train slot of the dialog atlas.
		TextureAtlas uiAtlas = new TextureAtlas(Gdx.files.getFileHandle("gfx/dialog/pack.atlas", Files.FileType.Internal));
		assertEquals(uiAtlas.findRegion("trainDialog/train0").packedWidth, uiAtlas.findRegion("trainDialog/soldier1").packedWidth);
		// A castle's skeleton, its attachments from the game atlas, in the skin of its level.
		game.gameAtlas = new TextureAtlas(Gdx.files.getFileHandle("gfx/soldier-building/pack.atlas", Files.FileType.Internal));
		CombatActor castle = new CombatActor("gfx/items/1/", true, game.gameAtlas, 0, 3);
		// Expected for level argument 3.
		assertEquals("up3", castle.skeleton.getSkin().getName());
		// Fails when the attachment is absent from the game atlas.
		assertTrue(castle.skeleton.findSlot("bounds").getAttachment() != null);
	}
}
