/*
 * Boots the whole game against the test server and checks the A* path finder on a real battle map.
 * The test seeds a village, buys wall pieces in a column and launches the game through GameHost.
 * It then frames the game until a new stage holds the village's buildings plus the walls. Paths
 * across the wall are then requested: one with walls blocking, one with walls crossable, and one
 * under a step limit.
 */
package garteto.path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.activity.Start;

import garteto.actor.WallBuilding;
import garteto.game.GameDriver;
import garteto.game.GameStage;
import garteto.loading.GameScreen;
import garteto.model.Tile;

import gameserver.GameServer;
import host.GameHost;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Soldiers are sent along paths that the A* finder searches on the battle map's grid. */
@RunWith(RobolectricTestRunner.class)
public class PathFinderTest
{
	@Rule public final GameDriver game = new GameDriver();

	private final GameServer server = game.server;

	@Test
	public void aPathGoesRoundAWallAndOverItOnlyWhenWallsMayBeCrossed() throws Exception
	{
		// a village with a wall across x = 34 from y = 14 to 26
		String player = Start.seedVillage(server);
		// y from 14 to 26 inclusive is 13 pieces, which is why the wait below expects
		// VILLAGE.length + 13 buildings.
		for (int y = 14; y <= 26; y++)
			Start.post(server, "buyItem", new JSONObject().put("caller_id", player).put("item_id", "9").put("position", "f:1,x:34,y:" + y)
					.put("free", true).put("user_id", player).put("cage_data", ""));
		// The stage from before launch is kept so the wait can tell the newly built stage from a
		// leftover one.
		GameStage before = GameStage.instance;
		GameHost host = Start.launch(server, player);
		// Waits up to 60 s of wall time, framing the game so server replies and posted work get
		// handled.
		assertTrue(host.frameUntil(() -> VikingGame.getInstance().getScreen() instanceof GameScreen && GameStage.instance != before
				&& GameStage.instance.buildings.size() == Start.VILLAGE.length + 13, 60000));
		Tile[][] tiles = GameStage.instance.mapActor.tiles;
		assertTrue(tiles[34][20].view instanceof WallBuilding);

		PathFinder finder = GameStage.instance.pathFinder;
		// Start and goal sit two tiles either side of the wall's middle, at x 32 and 36 on row 20.
		PathPoints around = finder.findPath(null, 32, 20, 36, 20, false);
		assertEquals(32, around.getX(0));
		assertEquals(20, around.getY(0));
		assertEquals(36, around.getX(around.size() - 1));
		assertEquals(20, around.getY(around.size() - 1));
		// Each point must be off the wall and one step, straight or diagonal, from the point
		// before it.
		for (int i = 0; i < around.size(); i++)
		{
			assertFalse(tiles[around.getX(i)][around.getY(i)].view instanceof WallBuilding);
			if (i > 0)
				assertTrue(Math.abs(around.getX(i) - around.getX(i - 1)) <= 1 && Math.abs(around.getY(i) - around.getY(i - 1)) <= 1);
		}
		assertTrue(around.size() > 10); // round an end of the wall

		// With walls crossable the path goes straight, and too short a step limit finds nothing.
		PathPoints over = finder.findPath(null, 32, 20, 36, 20, true);
		// Straight across, x 32 to 36 is 5 points and 4 unit steps.
		assertEquals(5, over.size());
		assertEquals(4f, over.getLength(), 0.001f);
		// The detour around the wall takes more than 10 points, so a limit of 5 cannot reach the
		// goal.
		assertNull(finder.findPath(null, 32, 20, 36, 20, false, 5));
	}
}
