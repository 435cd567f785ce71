/*
 * Starts the game for a seeded village and frames until the game screen holds as many buildings as
 * Start.VILLAGE. Then checks that the same items stand on the same grid cells as seeded.
 */
package com.calnoria.android.game.viking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calnoria.android.game.viking.VikingGame;

import java.util.HashSet;
import java.util.Set;

import garteto.actor.Building;
import garteto.game.GameDriver;
import garteto.game.GameStage;
import garteto.loading.GameScreen;

import gameserver.GameServer;
import host.GameHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: MainActivity logs the player in, passes the loading screen and shows their village. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Rule public final GameDriver game = new GameDriver();

	private final GameServer server = game.server;

	@Test
	public void startShowsThePlayersVillageFromTheServer() throws Exception
	{
		GameHost host = Start.launch(server, Start.seedVillage(server));
		assertTrue(host.frameUntil(() -> VikingGame.getInstance().getScreen() instanceof GameScreen
				&& GameStage.instance.buildings.size() == Start.VILLAGE.length, 60000));

		// Both sides become sets of "item@x,y", so order does not matter. The regex keeps x and y
		// of a position: "f:1,x:18,y:18" gives "18,18", and so "1@18,18".
		Set<String> placed = new HashSet<String>();
		for (Building building : GameStage.instance.buildings)
			placed.add(building.data.itemId + "@" + building.data.gridX + "," + building.data.gridY);
		Set<String> village = new HashSet<String>();
		for (String[] item : Start.VILLAGE)
			village.add(item[0] + "@" + item[1].replaceAll(".*x:(\\d+),y:(\\d+)", "$1,$2"));
		assertEquals(village, placed);
	}
}
