/*
 * Robolectric test of how ShopManager2 loads the shop catalogue from a local GameServer. It resets
 * the singleton so the load happens again, waits on a listener for the load to finish, then looks
 * up an item and its levels by id. The same level list is reached through getItemVariants with a
 * string id and getStats with an int id.
 */
package garteto.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import garteto.api2.ServerApi;
import garteto.model.BuildingStats;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The shop catalogue as the game loads it from the server: its items, and each item's levels in order. */
@RunWith(RobolectricTestRunner.class)
public class ShopManager2Test
{
	@Test
	public void theCatalogueFromTheServerFindsAnItemAndItsLevels() throws Exception
	{
		GameServer server = new GameServer();
		server.start();
		try
		{
			// as in a new process: no catalogue yet
			ReflectionHelpers.setStaticField(ShopManager2.class, "instance", null);
			ShopManager2.loaded = false;
			ServerApi.serverUrl = server.url();
			CountDownLatch loaded = new CountDownLatch(1);
			ShopManager2 catalogue = ShopManager2.getInstance();
			// The latch is counted down when the manager's listener fires after the catalogue has
			// loaded.
			catalogue.setListener(loaded::countDown);
			assertTrue(loaded.await(10, TimeUnit.SECONDS));

			assertEquals("Archer Tower", catalogue.findItemById("7").getName());
			ArrayList levels = catalogue.getItemVariants("7");
			assertEquals(3, levels.size());
			// The levels come back ordered by state: 0, 1, 2.
			for (int i = 0; i < levels.size(); i++)
				assertEquals(i, ((BuildingStats) levels.get(i)).state);
			// Level index 1 costs 2000 to change state.
			assertEquals(2000, ((BuildingStats) levels.get(1)).stateChangeCost);
			// Lookups by int and by string id return the same list object.
			assertSame(levels, catalogue.getStats(7));
			// An id with no item gives null from both lookups rather than an empty result.
			assertNull(catalogue.findItemById("20"));
			assertNull(catalogue.getItemVariants("20"));
		}
		finally
		{
			server.stop();
		}
	}
}
