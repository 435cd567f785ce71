/*
 * Drives the running game under Robolectric to check the social flows opened from the HUD:
 * choosing a name, the friends dialog's tabs and search, visiting another village and coming home,
 * unlinking an fb account, and claiming or sending gifts. Every test works through the GameDriver
 * rule. Its server field takes posted calls and is read back to check results, and its host steps
 * frames. Setup seeds two players on that server and links them as neighbours before any launch,
 * so each test starts with one friend. Results that arrive later are awaited with frameUntil,
 * which steps frames until a condition holds or its limit passes.
 */
package garteto.game;

import static garteto.game.GameDriver.names;
import static garteto.game.GameDriver.toast;
import static garteto.game.GameDriver.village;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.activity.Start;
import com.calnoria.viking.R;

import garteto.battle.UserDataManager;
import garteto.actor.GiftCollector;
import garteto.campaign.ChangeNameDialog;
import garteto.campaign.FriendGiftDialog;
import garteto.campaign.FriendsDialog;
import garteto.campaign.GiftDialog;
import garteto.loading.GameScreen;
import garteto.util.GameState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The social jobs from the HUD's friends button: naming the player, the friends dialog, visiting a
 * friend's village, and Facebook, which never signs in here; and gifts, claimed from the player's
 * gift box and sent from a friend's.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialJobTest
{
	/**
	 * Created for each test as a JUnit rule. Setup and the tests reach the server and the host
	 * only through it.
	 */
	@Rule public final GameDriver game = new GameDriver();

	/**
	 * User id of the seeded neighbour, whose village is item 7 at x 10, y 10 and reads back in
	 * village() as 7@10,10.
	 */
	String bjorn;

	/**
	 * User id of the player every test launches as, seeded with Start's village.
	 */
	String me;

	/** Bjorn (an archer tower at 10,10) and the player (Start's village), Bjorn their neighbour. */
	@Before
	public void seed() throws Exception
	{
		bjorn = game.player("Bjorn", new String[] { "7", "f:1,x:10,y:10" });
		me = Start.seedVillage(game.server);
		// Posted before any launch, so the friends list the game loads already holds the
		// neighbour.
		game.post("addNeighbor", new JSONObject().put("caller_id", me).put("neighbor_id", bjorn));
	}

	/**
	 * The HUD button behind DeferredActionTapListener opens the rename dialog while the player has
	 * no nickname. Once a nickname is stored, the same button opens the friends dialog. A refused
	 * name leaves the rename dialog open, and an accepted one closes it and is kept in
	 * user_info.nickname on the server.
	 */
	@Test
	public void friendsButtonAsksForANameFirstAndTheServerKeepsIt() throws Exception
	{
		game.launch(me, false);
		game.tapHud(DeferredActionTapListener.class);
		ChangeNameDialog dialog = (ChangeNameDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Change your name", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());

		// a name another player has is refused: the dialog stays
		((EditText) dialog.findViewById(R.id.txt_name)).setText("Bjorn");
		dialog.findViewById(R.id.btnOk).performClick();
		// The toast only shows after the server answers, so frames are stepped until it appears.
		assertTrue(game.host.frameUntil(() -> "That name is taken.".equals(toast()), 5000));
		assertTrue(dialog.isShowing());

		// so is an empty name, which the server keeps none of
		ShadowToast.reset();
		((EditText) dialog.findViewById(R.id.txt_name)).setText("");
		// The toasts were reset just before, so this wait passes only on a new toast. An empty
		// name gets the same message as a taken one.
		dialog.findViewById(R.id.btnOk).performClick();
		assertTrue(game.host.frameUntil(() -> "That name is taken.".equals(toast()), 5000));
		assertTrue(dialog.isShowing());
		// The refused empty name wrote nothing: the nickname key is still absent, not stored as an
		// empty string.
		assertFalse(game.server.user(me).getJSONObject("user_info").has("nickname"));

		((EditText) dialog.findViewById(R.id.txt_name)).setText("Astrid");
		dialog.findViewById(R.id.btnOk).performClick();
		// Both conditions are awaited together, since the dialog closes and the toast shows only
		// after the server's reply.
		assertTrue(game.host.frameUntil(() -> !dialog.isShowing() && "Name changed.".equals(toast()), 5000));
		assertEquals("Astrid", game.server.user(me).getJSONObject("user_info").getString("nickname"));

		// named now, the same button opens the friends dialog under the new name
		game.tapHud(DeferredActionTapListener.class);
		// The same tap now yields a FriendsDialog instead of the rename dialog, because a nickname
		// is set.
		Dialog friends = ShadowDialog.getLatestDialog();
		assertTrue(friends instanceof FriendsDialog && friends.isShowing());
		assertEquals("Astrid", ((TextView) friends.findViewById(R.id.user_name)).getText().toString());

		// renamed again from the friends dialog, which then shows the new name
		friends.findViewById(R.id.btn_rename).performClick();
		// The rename button opens a new dialog, taken as the latest one. The friends dialog stays
		// open behind it and updates its name label once the server accepts.
		Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.txt_name)).setText("Freya");
		rename.findViewById(R.id.btnOk).performClick();
		assertTrue(game.host.frameUntil(() -> ((TextView) friends.findViewById(R.id.user_name)).getText().toString().equals("Freya"), 5000));
		assertEquals("Freya", game.server.user(me).getJSONObject("user_info").getString("nickname"));
	}

	/**
	 * A third player is added. The friends tab shows the neighbour and the named player, and the
	 * top and search tabs fill their lists after the server answers. A search for sig narrows the
	 * list to one row, whose Visit button loads that village and sets GameState.defaultMode to 3.
	 */
	@Test
	public void friendsDialogListsTopPlayersSearchesAndVisitsAPlayerFound() throws Exception
	{
		game.player("Sigrid", new String[] { "8", "f:1,x:14,y:20" });
		// Named through the server before launch, so the HUD button opens the friends dialog
		// directly.
		game.post("renameUser", new JSONObject().put("caller_id", me).put("name", "Astrid"));
		game.launch(me, true);
		game.tapHud(DeferredActionTapListener.class);
		FriendsDialog dialog = (FriendsDialog) ShadowDialog.getLatestDialog();
		// names() reads txt_friend_name from each row: the neighbour first, then the player under
		// the new name.
		assertEquals("[Bjorn, Astrid]", names((ListView) dialog.findViewById(R.id.list_view_friends), R.id.txt_friend_name));

		click(dialog.findViewById(R.id.radioBtn_top_player));
		ListView top = (ListView) dialog.findViewById(R.id.list_view_top_player);
		assertTrue(game.host.frameUntil(() -> top.getAdapter().getCount() == 2, 5000));

		// the Search tab first shows other players, then those whose name has what is searched
		click(dialog.findViewById(R.id.radioBtn_search));
		ListView found = (ListView) dialog.findViewById(R.id.list_view_search);
		assertTrue(game.host.frameUntil(() -> found.getAdapter().getCount() == 2, 5000));
		((EditText) dialog.findViewById(R.id.input_search_name)).setText("sig");
		click(dialog.findViewById(R.id.btn_search));
		// Both the names and the drawn child count are checked, so the ListView has laid out the
		// single row that the Visit click below takes as getChildAt(0).
		assertTrue(game.host.frameUntil(() -> names(found, R.id.txt_friend_name).equals("[Sigrid]") && found.getChildCount() == 1, 5000));

		// the row's Visit shows her village
		click(found.getChildAt(0).findViewById(R.id.btn_visit_friend));
		// The click dismisses the dialog before any frame runs, while the village loads over later
		// frames.
		assertFalse(dialog.isShowing());
		// Villages read back as item@x,y entries; here it is the third player's item 8 at 14,20.
		assertTrue(game.host.frameUntil(() -> GameState.defaultMode == 3 && village().equals("[8@14,20]"), 10000));
	}

	/** A tap on a view the user sees. */
	private static void click(View view)
	{
		// Fails with the view's description when it or an ancestor is hidden, so a test cannot
		// press a button on a tab that is not selected.
		assertTrue(view + " is not shown", view.isShown());
		view.performClick();
	}

	/**
	 * Visit is clicked on each row that shows it. The visit must land on item 7 at 10,10, so the
	 * neighbour's row is the one expected to show it. Home then brings back mode 1, the player's
	 * three buildings and the GameScreen, and hides the home button again.
	 */
	@Test
	public void visitShowsTheFriendsVillageAndHomeTheOwn() throws Exception
	{
		game.launch(me, true);
		game.tapHud(DeferredActionTapListener.class);
		FriendsDialog dialog = (FriendsDialog) ShadowDialog.getLatestDialog();
		ListView friends = (ListView) dialog.findViewById(R.id.list_view_friends);
		for (int i = 0; i < friends.getAdapter().getCount(); i++)
		{
			// Rows are built from the adapter with no convertView rather than taken from the
			// ListView's children, so this works whether or not the list has been laid out.
			View row = friends.getAdapter().getView(i, null, friends);
			if (row.findViewById(R.id.btn_visit_friend).getVisibility() == View.VISIBLE)
				row.findViewById(R.id.btn_visit_friend).performClick();
		}
		assertFalse(dialog.isShowing());
		assertTrue(game.host.frameUntil(() -> GameState.defaultMode == 3 && village().equals("[7@10,10]"), 10000));
		assertTrue(GameStage.instance.getHomeButton().isVisible());

		GameDriver.tap(GameStage.instance.getHomeButton());
		// The mode, the village listing and the screen type are awaited together, since the switch
		// home takes several frames.
		assertTrue(game.host.frameUntil(() -> GameState.defaultMode == 1 && village().equals("[1@18,18, 2@12,14, 3@24,14]")
				&& VikingGame.getInstance().getScreen() instanceof GameScreen, 10000));
		assertFalse(GameStage.instance.getHomeButton().isVisible());
	}

	/**
	 * An fb account id is linked on the server before launch. The game never signs in, yet the
	 * friends dialog opens showing sign out. Pressing it closes the dialog, clears fb_id on the
	 * server and shows a toast, and the next opening offers connect instead.
	 */
	@Test
	public void facebookNeverSignsInSoFriendsOpenWithoutItAndSignOutUnlinks() throws Exception
	{
		game.post("updateGooglePlusOrFbMap", new JSONObject().put("caller_id", me).put("network", "fb").put("account_id", "1001"));
		game.launch(me, true);

		// a linked account first loads its Facebook friends; not signed in, the dialog opens anyway
		game.tapHud(DeferredActionTapListener.class);
		FriendsDialog dialog = (FriendsDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_fb_sign_out).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.btn_connect_fb).getVisibility());

		dialog.findViewById(R.id.btn_fb_sign_out).performClick();
		assertFalse(dialog.isShowing());
		// optString gives an empty string whether fb_id was removed or emptied, so either way
		// counts as unlinked.
		assertTrue(game.host.frameUntil(() -> game.server.user(me).optJSONObject("user_info").optString("fb_id").equals("")
				&& "Signed out.".equals(toast()), 5000));

		// reopened, the dialog offers to connect again
		game.tapHud(DeferredActionTapListener.class);
		// The test keeps the old dialog object and expects that same instance to show again.
		assertTrue(game.host.frameUntil(() -> dialog.isShowing(), 5000));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_connect_fb).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.btn_fb_sign_out).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.btn_invite_friends_fb).getVisibility());
	}

	/**
	 * A gift box, item 23 at 22,21, is bought free for the player, and the neighbour sends 100
	 * coins before launch. Claiming from the box's list empties the gifts on the server, hides the
	 * box's gift actor and adds 100 to money. The amount is still there after a later restart.
	 */
	@Test
	public void aFriendsGiftShowsOnTheGiftBoxAndClaimingItAddsItsReward() throws Exception
	{
		game.post("buyItem", new JSONObject().put("caller_id", me).put("item_id", "23").put("position", "f:1,x:22,y:21").put("free", true)
				.put("user_id", me).put("cage_data", ""));
		game.post("addGiftForFriend", new JSONObject().put("caller_id", bjorn).put("receiver_id", me).put("count", 100).put("type", "coin")
				.put("message", ""));
		// Read before launch, so the expected total is this value plus the gift's 100.
		int money = game.server.user(me).getJSONObject("user_info").getInt("money");
		game.launch(me, true);

		// the box shows the gift, with a bubble that opens the list of gifts
		GiftCollector box = GameStage.instance.getCurrentPlacement();
		assertTrue(box.getGiftActor().isVisible());
		// Sixty frames are stepped before the box's popup field is read through ReflectionHelpers
		// and tapped.
		game.host.frames(60);
		GameDriver.tap(ReflectionHelpers.getField(box, "popup"));
		assertTrue(game.host.frameUntil(() -> ShadowDialog.getLatestDialog() instanceof GiftDialog, 5000));
		GiftDialog gifts = (GiftDialog) ShadowDialog.getLatestDialog();
		ListView list = (ListView) gifts.findViewById(R.id.list_view_creatures);
		assertEquals("[Bjorn]", names(list, R.id.gift_sender));

		View claim = list.getAdapter().getView(0, null, list).findViewById(R.id.btnGiftClaim);
		assertEquals(View.VISIBLE, claim.getVisibility());
		claim.performClick();
		// The server's gifts array and the box's gift actor are awaited together, since the claim
		// goes through the server.
		assertTrue(game.host.frameUntil(() -> game.server.user(me).optJSONArray("gifts").length() == 0 && !box.getGiftActor().isVisible(), 5000));
		// the closed list no longer redraws every second
		assertFalse(VikingGame.getInstance().removeUpdateable(ReflectionHelpers.getField(gifts, "refreshTimer")));
		// The server's copy of money is checked here. The client's value is checked after the
		// restart below.
		assertEquals(money + 100, game.server.user(me).getJSONObject("user_info").getInt("money"));
		assertTrue(game.host.frameUntil(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.txtExplain) != null
				&& ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtExplain)).getText().toString().equals("You opened a gift."), 5000));
		// the game's syncs keep it (the idle one, at 240 s, while bots walk the village), and the next start has it
		game.host.frames(241 * 60);
		// Relaunching as the same player loads user data again, so moneyBase shows what the server
		// kept rather than the running session.
		game.launch(me, true);
		assertEquals(money + 100, UserDataManager.getInstance().userData.moneyBase);
	}

	/**
	 * The neighbour gets a gift box, and the daily gift limit is set to 1. Visiting and sending
	 * adds one gift to the neighbour's server record, naming the sender, the box and a good_id
	 * from the config's gifts table. After going home and visiting again, the tap only shows the
	 * limit toast and the count stays at 1.
	 */
	@Test
	public void visitingAFriendSendsAGiftFromTheirGiftBoxWithinTheDailyLimit() throws Exception
	{
		// The box's user_item_id is kept to match against the collector_id of the gift sent.
		String box = game.post("buyItem", new JSONObject().put("caller_id", bjorn).put("item_id", "23").put("position", "f:1,x:22,y:21")
				.put("free", true).put("user_id", bjorn).put("cage_data", "")).getJSONObject("item").getString("user_item_id");
		// Set before launch, so the game starts with a limit of one gift a day.
		game.server.config.put("max_gift_count_per_day", 1);
		game.launch(me, true);

		visitBjorn();
		GiftCollector friendsBox = GameStage.instance.getCurrentPlacement();
		GameDriver.tap(ReflectionHelpers.getField(friendsBox, "popup"));
		assertTrue(game.host.frameUntil(() -> ShadowDialog.getLatestDialog() instanceof FriendGiftDialog, 5000));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_send_gift).performClick();
		// The popup field turning null is taken as the end of the send. The wait covers the server
		// round trip.
		assertTrue(game.host.frameUntil(() -> ReflectionHelpers.getField(friendsBox, "popup") == null, 5000));
		JSONArray sent = game.server.user(bjorn).getJSONArray("gifts");
		assertEquals(1, sent.length());
		assertEquals(me, sent.getJSONObject(0).getString("sender_id"));
		assertEquals(box, sent.getJSONObject(0).getString("collector_id"));
		// good_id must equal the config's gifts entry for the gift's type.
		assertEquals(game.server.config.getJSONObject("gifts").getInt(sent.getJSONObject(0).getString("type")), sent.getJSONObject(0).getInt("good_id"));

		// home and back the same day, the box is offered again, and tapping it tells of the day's limit
		GameDriver.tap(GameStage.instance.getHomeButton());
		assertTrue(game.host.frameUntil(() -> GameState.defaultMode == 1 && VikingGame.getInstance().getScreen() instanceof GameScreen
				&& village().equals("[1@18,18, 2@12,14, 3@24,14]"), 10000));
		visitBjorn();
		GameDriver.tap(ReflectionHelpers.getField(GameStage.instance.getCurrentPlacement(), "popup"));
		assertTrue(game.host.frameUntil(() -> "You reached the daily limit of 1 gifts.".equals(toast()), 5000));
		// Still one gift: the refused tap added nothing on the server.
		assertEquals(1, game.server.user(bjorn).getJSONArray("gifts").length());
	}

	/** From the friends dialog to Bjorn's village, once it shows with its gift box. */
	void visitBjorn()
	{
		game.tapHud(DeferredActionTapListener.class);
		ListView friends = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view_friends);
		for (int i = 0; i < friends.getAdapter().getCount(); i++)
		{
			View row = friends.getAdapter().getView(i, null, friends);
			// Rows are matched by name rather than by position, since the list also holds the
			// player's own row.
			if (((TextView) row.findViewById(R.id.txt_friend_name)).getText().toString().equals("Bjorn"))
				row.findViewById(R.id.btn_visit_friend).performClick();
		}
		// The expected string includes item 23 at 22,21, so this helper suits only tests that gave
		// the neighbour a gift box there.
		assertTrue(game.host.frameUntil(() -> GameState.defaultMode == 3 && village().equals("[7@10,10, 23@22,21]"), 10000));
		game.host.frames(60);
	}
}
