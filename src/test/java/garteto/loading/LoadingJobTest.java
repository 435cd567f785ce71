/*
 * Starts the game from nothing against a game server and checks how loading picks and keeps a
 * player: restoring an offered user id or starting new, a fresh install, an account open on
 * another device or under attack, a forced update, and soldier data uploaded late. Each test
 * launches through Start with the rule's server. It then steps frames on the returned host until
 * the GameScreen shows, and restarts to confirm the next start logs in as the same user id. The
 * restore offer comes either from calling RestoreListener directly or from a local HTTP server
 * placed in front. That front server answers the first checkUser itself and forwards every other
 * call.
 */
package garteto.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.activity.Start;
import com.calnoria.viking.R;

import garteto.api2.ServerApi;
import garteto.battle.GamePreferences;
import garteto.battle.UserDataManager;
import garteto.campaign.ConfirmDialog;
import garteto.campaign.UpdateDialog;
import garteto.game.GameDriver;
import garteto.game.GameStage;

import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;
import host.GameHost;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The loading screen's session jobs: a fresh install, restore or new game, forced update, opened
 * elsewhere / under attack; and the player the next start logs in as.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingJobTest
{
	/**
	 * Rule created for each test. It also supplies the GameServer the launches talk to.
	 */
	@Rule public final GameDriver game = new GameDriver();

	/**
	 * Taken from the rule when the test object is built, so one server serves the whole test.
	 */
	private final GameServer server = game.server;

	/**
	 * The restore offer goes straight to RestoreListener with status 1 and the saved id. The skip
	 * button takes the restore, and the saved id becomes both the session's user and the stored
	 * preference.
	 */
	@Test
	public void restoreGameLoadsTheRestoredPlayersVillage() throws Exception
	{
		String saved = Start.seedVillage(server);
		GameHost host = Start.launch(server, null);
		// a server that knows this device offers its player (the stand-in can't tell devices apart)
		new RestoreListener(VikingGame.getInstance().getMainScreen()).onSuccess(new JSONObject().put("status", "1").put("user_id", saved));
		// showing fails the test at once if no ConfirmDialog with the restore text is open.
		ConfirmDialog dialog = showing(R.string.restore_game);
		assertEquals("New Game", dialog.getBuyButton().getText().toString());
		dialog.getSkipButton().performClick();

		// The village counts as loaded when its building count equals Start.VILLAGE's length.
		assertTrue(host.frameUntil(() -> VikingGame.getInstance().getScreen() instanceof GameScreen
				&& GameStage.instance.buildings.size() == Start.VILLAGE.length, 60000));
		assertEquals(saved, UserDataManager.getInstance().userData.userId);
		assertEquals(saved, GamePreferences.getInstance().getBirdlandUserId());
	}

	/**
	 * With no seeded player, the launch creates one. getRandomUsers with an empty name returns
	 * nobody, so only that player exists, and a restart logs in as it.
	 */
	@Test
	public void freshInstallMakesOnePlayerWithAStartingVillage() throws Exception
	{
		GameHost host = Start.launch(server, null);
		String player = village(host);
		assertNotNull(UserDataManager.getInstance().getStats().castle);
		// nobody else on the server
		assertEquals(0, Start.post(server, "getRandomUsers", new JSONObject().put("caller_id", player).put("name", "")).getJSONArray("users").length());

		// restart returns a new host. village() waits on it and returns the user id loaded.
		assertEquals(player, village(Start.restart(server)));
	}

	/**
	 * The buy button on the restore offer, labelled New Game, starts a new player instead of
	 * taking the offered one.
	 */
	@Test
	public void newGameStartsANewPlayerWhomTheNextStartKeeps() throws Exception
	{
		String saved = Start.seedVillage(server);
		GameHost host = Start.launch(server, null);
		new RestoreListener(VikingGame.getInstance().getMainScreen()).onSuccess(new JSONObject().put("status", "1").put("user_id", saved));
		showing(R.string.restore_game).getBuyButton().performClick();
		String player = village(host);
		assertNotNull(UserDataManager.getInstance().getStats().castle);
		assertNotEquals(saved, player);

		assertEquals(player, village(Start.restart(server)));
	}

	/**
	 * Pressing Back on the restore offer must close it and lead to a player other than the saved
	 * one.
	 */
	@Test
	public void backOnTheRestoreOfferStartsANewGame() throws Exception
	{
		String saved = Start.seedVillage(server);
		// in front of the stand-in (which can't tell devices apart), the first status check answered as a server that knows
		// this device would: with its player offered
		AtomicBoolean offered = new AtomicBoolean();
		// Port 0 lets the system pick a free loopback port, which is read back below to build the
		// URL.
		HttpServer front = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		front.createContext("/", exchange -> {
			String call = exchange.getRequestURI().getPath().substring(1);
			try
			{
				JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				// getAndSet gives the offer to the first checkUser only. Every later one, like
				// every other call, is forwarded with its body to the game server, so the new game
				// after Back is real.
				GameServer.send(exchange, 200, (call.equals("checkUser") && !offered.getAndSet(true)
						? new JSONObject().put("status", "1").put("user_id", saved) : Start.post(server, call, body)).toString());
			}
			catch (Exception e)
			{
				// The handler may only throw IOException, so JSON and server failures are wrapped.
				throw new IOException(e);
			}
		});
		front.start();
		try
		{
			GameHost host = Start.launch(server, null);
			// Swapped in after launch returns. The test depends on the status check reaching the
			// server only after this point.
			ServerApi.serverUrl = "http://127.0.0.1:" + front.getAddress().getPort();
			assertTrue(host.frameUntil(() -> GameDriver.showing(R.string.restore_game) != null, 60000));
			ConfirmDialog dialog = GameDriver.showing(R.string.restore_game);
			// Only the key-down event is sent, and the dialog is expected to be closed right after
			// it.
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertFalse(dialog.isShowing());
			assertNotEquals(saved, village(host));
		}
		finally
		{
			// Restored in finally because serverUrl is static and outlives the test, so a failure
			// cannot leave it pointed at the stopped front server.
			ServerApi.serverUrl = server.url();
			front.stop(0);
		}
	}

	/**
	 * A flag on the user's server record makes loading show game_open_on_another_device. Skip then
	 * finishes the activity. Once the flag is removed, a restart logs in as the same player.
	 */
	@Test
	public void gameOpenOnAnotherDeviceClosesAndTheNextStartKeepsThePlayer() throws Exception
	{
		String player = Start.seedVillage(server);
		server.user(player).put("game_open_on_another_device", 1);
		GameHost host = Start.launch(server, player);
		assertTrue(host.frameUntil(() -> GameDriver.showing(R.string.game_open_on_another_device) != null, 60000));
		GameDriver.showing(R.string.game_open_on_another_device).getSkipButton().performClick();
		assertTrue(VikingGame.getInstance().activity.isFinishing());

		// the other device has closed the game
		server.user(player).remove("game_open_on_another_device");
		assertEquals(player, village(Start.restart(server)));
	}

	// the game saved its soldiers (as it does every few seconds of a battle) and ended before it synced them: the next start sends them
	@Test
	public void soldiersSavedButNotSyncedAreSentAtTheNextStart() throws Exception
	{
		// syncSoldierData keeps the pending upload in preferences. A non-empty value is what the
		// next start must send.
		String player = village(Start.launch(server, null));
		GameStage.instance.syncSoldierData();
		String pending = GamePreferences.getInstance().getSyncSoldierData();
		assertNotEquals("", pending);

		// the first upload finds the server out of reach: it goes again, and the village loads, once the server answers
		GameHost host = Start.restart(server);
		GameDriver.serverOutOfReach();
		// The main screen must exist and have sent its request, so the failed attempt happens
		// before the server is reachable again.
		assertTrue(host.frameUntil(() -> VikingGame.getInstance().getMainScreen() != null && VikingGame.getInstance().getMainScreen().requestSent, 60000));
		Start.drain();
		// Restoring the URL lets the retry reach the server.
		ServerApi.serverUrl = server.url();
		assertEquals(player, village(host));
		// The cage's soldier_data on the server must equal the array in the pending JSON, and the
		// preference is then empty.
		assertEquals(new JSONObject(pending).getJSONArray("soldier_data").toString(),
				String.valueOf(server.user(player).getJSONObject("cage").opt("soldier_data")));
		assertEquals("", GamePreferences.getInstance().getSyncSoldierData());
	}

	/**
	 * update_version is Integer.MAX_VALUE, so the installed version is always below it. Update
	 * starts an ACTION_VIEW intent with the configured URL. Thirty frames later the screen is
	 * still LoadingScreen2, so loading did not go on.
	 */
	@Test
	public void requiredUpdateBlocksLoadingAndOpensTheStore() throws Exception
	{
		server.config.put("show_update_dialog", 1).put("update_version", Integer.MAX_VALUE).put("update_dialog_text", "Version 2 is out")
				.put("update_dialog_url", "market://details?id=com.calnoria.viking");
		GameHost host = Start.launch(server, Start.seedVillage(server));
		assertTrue(host.frameUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog, 60000));
		UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
		assertEquals("Version 2 is out", ((TextView) dialog.findViewById(R.id.update_desc_txt)).getText().toString());

		dialog.findViewById(R.id.btn_update).performClick();
		// Robolectric records started intents instead of opening them, and getNextStartedActivity
		// returns the one the button started.
		Intent store = shadowOf(VikingGame.getInstance().activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.calnoria.viking", store.getDataString());
		host.frames(30);
		assertTrue(VikingGame.getInstance().getScreen() instanceof LoadingScreen2);
	}

	/**
	 * A second user is made, and a checkUser from it naming the player leaves that player in the
	 * state loading reports as being attacked. Skip finishes the activity.
	 */
	@Test
	public void playerUnderAttackIsToldAndTheGameCloses() throws Exception
	{
		String player = Start.seedVillage(server);
		// checkUser with user_id -1 answers with a user_info whose uid serves as the attacker's
		// id.
		String attacker = Start.post(server, "checkUser", new JSONObject().put("user_id", "-1")).getJSONObject("user_info").getString("uid");
		Start.post(server, "checkUser", new JSONObject().put("caller_id", attacker).put("user_id", player).put("previous_id", "-1"));
		GameHost host = Start.launch(server, player);
		assertTrue(host.frameUntil(() -> GameDriver.showing(R.string.being_attacked) != null, 60000));

		GameDriver.showing(R.string.being_attacked).getSkipButton().performClick();
		assertTrue(VikingGame.getInstance().activity.isFinishing());
	}

	/** Runs the game until a village with a castle shows; the player's id. */
	private static String village(GameHost host)
	{
		// Requires the GameScreen, at least one building and a castle in the stats, so a
		// half-loaded village does not count. The id is then read from the session's user data.
		assertTrue(host.frameUntil(() -> VikingGame.getInstance().getScreen() instanceof GameScreen && GameStage.instance.buildings.size() > 0
				&& UserDataManager.getInstance().getStats().castle != null, 60000));
		return UserDataManager.getInstance().userData.userId;
	}

	static ConfirmDialog showing(int explain)
	{
		// GameDriver.showing may return null, so a failing assertion is wrapped around it.
		ConfirmDialog dialog = GameDriver.showing(explain);
		assertNotNull(dialog);
		return dialog;
	}
}
