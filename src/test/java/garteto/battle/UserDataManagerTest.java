/*
 * Robolectric tests of UserDataManager. One test spends feathers on a manager built by hand and
 * checks that a purchase is refused when feathers are short and that listeners are told only when
 * it is paid. The other logs in against a local GameServer through the static login. It then
 * checks that the player id reaches ServerApi and the stats, that the item count matches the
 * server's stored cage, and that getTierCost follows the castle level.
 */
package garteto.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.activity.MainActivity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import garteto.api2.ServerApi;
import garteto.model.Item2;
import garteto.model.PlayerProfile;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The player's state: what the server sends at login, and what spending it does. */
@RunWith(RobolectricTestRunner.class)
public class UserDataManagerTest
{
	@Test
	public void spendingFeathersRefusesWhenShortAndTellsListenersWhenPaid()
	{
		// Preferences are set up with the application context before the manager is used.
		GamePreferences.getInstance().init(RuntimeEnvironment.getApplication());
		UserDataManager manager = new UserDataManager();
		manager.userData = new PlayerProfile();
		manager.userData.feathers = 10;
		int[] told = {0};
		manager.addListener(() -> told[0]++);

		// 20 feathers are more than the 10 held, so the purchase is refused, the balance stays 10
		// and no listener runs.
		assertFalse(manager.purchaseItem("5", 20));
		assertEquals(10, manager.userData.feathers);
		assertEquals(0, told[0]);

		// 10 - 4 = 6 feathers remain, and the listener runs once.
		assertTrue(manager.purchaseItem("5", 4));
		assertEquals(6, manager.userData.feathers);
		assertEquals(1, told[0]);
	}

	@Test
	public void loginLoadsThePlayerFromTheServersReply() throws Exception
	{
		GameServer server = new GameServer();
		server.start();
		try
		{
			ServerApi.serverUrl = server.url();
			// The game is given a MainActivity that has been created but not set up.
			new VikingGame(Robolectric.buildActivity(MainActivity.class).get());
			GamePreferences.getInstance().init(RuntimeEnvironment.getApplication());
			CountDownLatch replied = new CountDownLatch(1);
			String[] error = {null};
			// Either callback counts down the latch. The error message stays null only if
			// onSuccess ran.
			UserDataManager.login("-1", true, new ServerApi.ApiCallback()
			{
				@Override
				public void onSuccess(JSONObject response)
				{
					replied.countDown();
				}

				@Override
				public void onError(String message, Exception e)
				{
					error[0] = message;
					replied.countDown();
				}
			});
			assertTrue(replied.await(10, TimeUnit.SECONDS));
			assertNull(error[0]);

			UserDataManager manager = UserDataManager.getInstance();
			// After login, ServerApi.userId holds the logged-in player's id.
			assertEquals(manager.userData.userId, ServerApi.userId);
			assertEquals(manager.userData.userId, manager.getStats().userId);
			// The item count is compared with the server's stored cage for that user.
			assertEquals(server.user(manager.userData.userId).getJSONObject("cage").getJSONArray("items").length(), manager.getStats().items.size());
			// a search for an opponent costs the fight price of the castle's level
			Item2 castle = new Item2();
			castle.type = "castle";
			castle.level = 3;
			manager.getStats().addItem(castle);
			// A castle at level 3 reads fight_price at index 2, so the cost index is the level
			// minus one.
			assertEquals(server.config.getJSONArray("fight_price").getInt(2), manager.getTierCost());
		}
		finally
		{
			server.stop();
		}
	}
}
