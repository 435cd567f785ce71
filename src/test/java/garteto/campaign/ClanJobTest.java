package garteto.campaign;

import static garteto.game.GameDriver.tap;
import static garteto.game.GameDriver.tapMiddle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.activity.Start;
import com.calnoria.android.game.viking.toppanel.LanguageDialog;
import com.calnoria.android.game.viking.actor.ClickableActor;
import com.calnoria.viking.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import garteto.api2.ServerApi;
import garteto.battle.ResourceHelper;
import garteto.battle.UserDataManager;
import garteto.chat.ClanChatManager;
import garteto.chat.ClanChatPanel;
import garteto.clan.ClanSummaryPanel;
import garteto.clan.MemberRow;
import garteto.game.GameDriver;
import garteto.game.GameStage;
import garteto.loading.GameScreen;
import garteto.util.GameState;

import gameserver.GameServer;
import host.GameHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The clan jobs: browse and create, join and leave, members, chat. */
@RunWith(RobolectricTestRunner.class)
public class ClanJobTest
{
	/**
	 * The server each test posts to and launches against comes from this rule.
	 */
	@Rule public final GameDriver game = new GameDriver();

	/**
	 * This is set from the rule when the test instance is built, so it is that test's server.
	 */
	private final GameServer server = game.server;

	/**
	 * start() sets this, and it stays null until then, so answered() or host.frames before start
	 * would throw a NullPointerException.
	 */
	private GameHost host;

	/** The clan list shows the clans there are, a search finds one, and a new clan is bought with coins. */
	@Test
	public void browseSearchAndCreateClan() throws Exception
	{
		// Wolves belongs to a separate new player, so it shows in the list as someone else's clan.
		post("addClan", player(), new JSONObject().put("name", "Wolves").put("description", "Howl").put("icon", "3").put("clan_type_id", 1));
		String me = player();
		start(me);
		// Resource type 2 is the coins that Start.describe prints.
		ResourceHelper.addResource(2, 1500, true);
		tap(clanButton());
		answered();
		assertTrue(has(ClanPanel.instance, "Wolves"));
		tap(ClanPanel.instance.closeButton);
		// The panel opens a second time after being closed, which checks that reopening works.
		tap(clanButton()); // opened again
		host.frames(2);

		tap(button(ClanPanel.instance, "Search clan"));
		host.frames(2);
		// Field 0 is the first text field in depth-first tree order, here the search box.
		type(field(ClanPanel.instance, 0), "wol");
		tap(button(ClanPanel.instance, "Search"));
		answered();
		assertTrue(has(ClanPanel.instance, "Results for wol") && has(ClanPanel.instance, "Wolves"));

		tap(button(ClanPanel.instance, "Create clan"));
		host.frames(2);
		type(field(ClanPanel.instance, 0), "Ravens");
		type(field(ClanPanel.instance, 1), "We fly");
		// The price button is found by its label, and the 500 asserted below is what the test
		// expects left after this 1000.
		tap(button(ClanPanel.instance, "1000"));
		host.frames(2);
		// The confirmation is an Android dialog, not a stage actor, so its btnSkip button is
		// clicked through Robolectric.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSkip).performClick();
		answered();
		JSONObject clan = server.clanOf(me);
		assertEquals("Ravens", clan.getString("name"));
		assertEquals("We fly", clan.getString("description"));
		assertEquals("flag-1", clan.getString("icon"));
		assertEquals("Ravens", UserDataManager.getInstance().userData.clan.name);
		assertEquals(500, (int) ResourceHelper.getStored(2));
		// Once the clan is created the panel is closed and its static instance cleared.
		assertNull(ClanPanel.instance);
	}

	/** The owner's Edit on their clan's page opens the clan's form, whose Save keeps the description typed. */
	@Test
	public void ownerEditsTheClansDescription() throws Exception
	{
		String me = player();
		// The clan starts with no description, so "Howl" can only come from the edit.
		post("addClan", me, new JSONObject().put("name", "Wolves").put("icon", "3").put("clan_type_id", 1));
		start(me);
		tap(clanButton());
		answered();

		tap(button(ClanPanel.instance, "Edit"));
		host.frames(2);
		type(field(ClanPanel.instance, 0), "Howl");
		tap(button(ClanPanel.instance, "Save"));
		answered();
		assertEquals("Howl", server.clanOf(me).getString("description"));
		assertEquals("Howl", UserDataManager.getInstance().userData.clan.description);
	}

	/** A player joins a clan from its page in the list, then leaves it. */
	@Test
	public void joinAndLeaveClan() throws Exception
	{
		String owner = player();
		post("addClan", owner, new JSONObject().put("name", "Wolves").put("description", "Howl").put("icon", "3").put("clan_type_id", 1));
		String me = player();
		start(me);
		tap(clanButton());
		answered();
		// Taps the first clan summary found in the panel, which here is expected to be Wolves.
		tap(find(ClanPanel.instance, ClanSummaryPanel.class));
		host.frames(2);
		tap(button(ClanPanel.instance, "Join"));
		host.frames(2);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSkip).performClick();
		answered();
		// The two members are the owner and the player who joined.
		assertEquals(2, server.clanOf(owner).getJSONArray("members").length());
		assertEquals("Wolves", server.clanOf(me).getString("name"));
		assertEquals("Wolves", UserDataManager.getInstance().userData.clan.name);

		tap(button(ClanPanel.instance, "Leave"));
		host.frames(2);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSkip).performClick();
		answered();
		assertNull(server.clanOf(me));
		assertNull(UserDataManager.getInstance().userData.clan);
		// After leaving, the page offers Join again and still shows the clan.
		assertTrue(has(ClanPanel.instance, "Join clan") && has(ClanPanel.instance, "Wolves"));
	}

	/** The owner promotes one member, kicks another and visits the first one's village. */
	@Test
	public void promoteKickAndVisitMembers() throws Exception
	{
		String me = player();
		// The addClan reply carries clan_data.id, which the joins below need.
		String clanId = post("addClan", me, new JSONObject().put("name", "Wolves").put("icon", "3").put("clan_type_id", 1))
				.getJSONObject("clan_data").getString("id");
		String elder = player();
		String other = player();
		for (String member : new String[] { elder, other })
			post("joinClan", member, new JSONObject().put("clan_id", clanId).put("user_id", member));
		start(me);
		tap(clanButton());
		answered();

		// Member rows show "Player " followed by the id.
		tap(row("Player " + elder));
		// Thirty frames let the tapped row's response show before its button is looked up.
		host.frames(30);
		tap(button(ClanPanel.instance, "Promote"));
		host.frames(2);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSkip).performClick();
		answered();
		assertEquals("co_owner", member(server.clanOf(me), elder).getString("role"));

		tap(row("Player " + other));
		host.frames(30);
		tap(button(ClanPanel.instance, "Kick out"));
		host.frames(2);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSkip).performClick();
		answered();
		assertNull(member(server.clanOf(me), other));
		// A kicked player is gone from the clan's members, and the server no longer has a clan for
		// them.
		assertNull(server.clanOf(other));

		tap(row("Player " + elder));
		host.frames(30);
		tap(button(ClanPanel.instance, "Visit"));
		answered();
		assertTrue(host.frameUntil(() -> UserDataManager.getInstance().userData.selectedFriend != null
				&& VikingGame.getInstance().getScreen() instanceof GameScreen, 10000));
		assertEquals(elder, UserDataManager.getInstance().userData.selectedFriend.userId2);
		// Start.restart sets defaultMode to 1 on every launch; after the visit it is expected to
		// be 3.
		assertEquals(3, GameState.defaultMode);
	}

	/**
	 * A clan member opens the chat and sends a message; another member's message comes in by
	 * polling. The top panel shows over the village, and each control is touched at its middle.
	 */
	@Test
	public void clanChatSendsAndPolls() throws Exception
	{
		String owner = player();
		String clanId = post("addClan", owner, new JSONObject().put("name", "Wolves").put("icon", "3").put("clan_type_id", 1))
				.getJSONObject("clan_data").getString("id");
		String me = player();
		post("joinClan", me, new JSONObject().put("clan_id", clanId).put("user_id", me));
		start(me);
		// The top panel (LanguageDialog) is an Android dialog, and it shows over the village.
		assertTrue(LanguageDialog.instance.isShowing());
		List<Button> buttons = new ArrayList<>();
		collect(ClanChatPanel.instance, buttons, Button.class);
		for (Button toggle : buttons)
			if (toggle.getStyle() == VikingGame.getInstance().skin.get("chatClosed", Button.ButtonStyle.class))
				tapMiddle(toggle); // the chat's open/close toggle
		host.frames(30);
		assertTrue(ClanChatPanel.instance.isChatOpen());
		type(find(ClanChatPanel.instance, TextField.class), "Hello");
		tapMiddle(button(ClanChatPanel.instance, "Send"));
		answered();
		// Index 0 is the sent message, since the clan had no messages before.
		JSONObject sent = server.clanOf(owner).getJSONArray("messages").getJSONObject(0);
		assertEquals("Hello", sent.getString("message"));
		assertEquals(me, sent.getString("sender_user_id"));
		assertTrue(has(ClanChatPanel.instance, "Hello"));

		post("sendMessage", owner, new JSONObject().put("message", "Hi back").put("sender_name", "Chief"));
		// 305 frames (5 × 60 + 5) give the chat's polling a chance to request the new message;
		// answered() then waits for that reply.
		host.frames(5 * 60 + 5);
		answered();
		assertTrue(has(ClanChatPanel.instance, "Hi back"));
		// a revenge request, a type the chat has no own row for, comes in the same way
		post("sendMessage", owner, new JSONObject().put("message", "Avenge me").put("sender_name", "Chief"));
		JSONArray messages = server.clanOf(owner).getJSONArray("messages");
		// The type is set on the stored message through the object clanOf returns, so the next
		// poll delivers it with that type.
		messages.getJSONObject(messages.length() - 1).put("type", "ask_for_revenge");
		host.frames(5 * 60 + 5);
		answered();
		assertTrue(has(ClanChatPanel.instance, "Avenge me"));

		// Tapping the owner's message offers a Visit to its sender.
		tap(label(ClanChatPanel.instance, "Hi back"));
		host.frames(30);
		tapMiddle(button(ClanChatPanel.instance, "Visit"));
		assertTrue(host.frameUntil(() -> UserDataManager.getInstance().userData.selectedFriend != null
				&& VikingGame.getInstance().getScreen() instanceof GameScreen, 10000));
		assertEquals(owner, UserDataManager.getInstance().userData.selectedFriend.userId2);
	}

	/** A player with a village and a clan hall; their id. */
	private String player() throws Exception
	{
		String id = Start.seedVillage(server);
		// Item 16 is added as a free building, so every village here has VILLAGE's buildings plus
		// this one.
		post("buyItem", id, new JSONObject().put("item_id", "16").put("position", "f:1,x:30,y:18").put("free", true).put("user_id", id).put("cage_data", ""));
		// The level is written straight into the server's user record before the player's game
		// loads.
		server.user(id).getJSONObject("user_info").put("level", 5);
		return id;
	}

	/**
	 * Waits (drawing no frames) until the server has answered every call the game made so far and
	 * the calls their answers made, then runs a few frames for what the answers posted.
	 */
	private void answered() throws Exception
	{
		// Three rounds are run because answers can make calls of their own, each of which must
		// also be answered.
		for (int i = 0; i < 3; i++)
		{
			CountDownLatch latch = new CountDownLatch(1);
			ServerApi.wakeRequestQueue(new ServerApi.DefaultApiCallback()
			{
				@Override
				public void onSuccess(JSONObject response)
				{
					latch.countDown();
				}
			});
			// The test fails if the queue's reply does not come within 10 seconds.
			assertTrue(latch.await(10, TimeUnit.SECONDS));
		}
		host.frames(3);
	}

	private JSONObject post(String call, String caller, JSONObject body) throws Exception
	{
		// caller_id is put into the given body itself, which then goes to Start.post.
		return Start.post(server, call, body.put("caller_id", caller));
	}

	private void start(String playerId)
	{
		// as in a new process: no clan list or chat kept from another test
		ClanPanel.ClanListCallback.reset();
		ClanChatManager.getInstance().setLastMessageId("0");
		host = Start.launch(server, playerId);
		// The village is ready when it has VILLAGE's three buildings plus the clan hall, four in
		// all, waiting up to 60000.
		assertTrue(host.frameUntil(() -> VikingGame.getInstance().getScreen() instanceof GameScreen && GameStage.instance != null
				&& GameStage.instance.buildings.size() == Start.VILLAGE.length + 1, 60000));
		host.frames(10);
	}

	private static ClickableActor clanButton()
	{
		// The clan button is the HUD actor whose tap listener class has the simple name
		// "EmptyDialogTapListener"; the method returns null if none matches.
		for (Actor actor : GameStage.instance.getHudGroup().getChildren())
			if (actor instanceof ClickableActor && ((ClickableActor) actor).tapListener != null
					&& ((ClickableActor) actor).tapListener.getClass().getSimpleName().equals("EmptyDialogTapListener"))
				return (ClickableActor) actor;
		return null;
	}

	/** The label showing the text under root; null if none. */
	static Label label(Group root, String text)
	{
		List<Label> labels = new ArrayList<>();
		collect(root, labels, Label.class);
		for (Label label : labels)
			if (label.getText().toString().equals(text))
				return label;
		return null;
	}

	static boolean has(Group root, String text)
	{
		return label(root, text) != null;
	}

	/** The button showing the text. */
	static Button button(Group root, String text)
	{
		Actor actor = label(root, text);
		// This climbs from the label to its nearest Button ancestor, and throws a
		// NullPointerException if the text is not shown or no Button encloses it.
		while (!(actor instanceof Button))
			actor = actor.getParent();
		return (Button) actor;
	}

	/** The member row of the clan panel showing the name. */
	private static MemberRow row(String name)
	{
		List<MemberRow> rows = new ArrayList<>();
		collect(ClanPanel.instance, rows, MemberRow.class);
		for (MemberRow row : rows)
			if (has(row, name))
				return row;
		return null;
	}

	private static JSONObject member(JSONObject clan, String userId) throws Exception
	{
		for (int i = 0; i < clan.getJSONArray("members").length(); i++)
			if (clan.getJSONArray("members").getJSONObject(i).getString("user_id").equals(userId))
				return clan.getJSONArray("members").getJSONObject(i);
		return null;
	}

	/** The first actor of the type under root. */
	static <T extends Actor> T find(Group root, Class<T> type)
	{
		for (Actor actor : root.getChildren())
		{
			// The search is depth-first in child order, so the first match in that order is
			// returned.
			if (type.isInstance(actor))
				return type.cast(actor);
			if (actor instanceof Group && find((Group) actor, type) != null)
				return find((Group) actor, type);
		}
		return null;
	}

	/** The index-th text field under root. */
	static TextField field(Group root, int index)
	{
		List<TextField> found = new ArrayList<>();
		collect(root, found, TextField.class);
		// Fields are counted in depth-first order, and an index past the last one throws
		// IndexOutOfBoundsException.
		return found.get(index);
	}

	private static <T extends Actor> void collect(Group group, List<T> found, Class<T> type)
	{
		// A matching actor's children are not searched, so a match nested inside another match is
		// skipped.
		for (Actor actor : group.getChildren())
			if (type.isInstance(actor))
				found.add(type.cast(actor));
			else if (actor instanceof Group)
				collect((Group) actor, found, type);
	}

	/** Taps the field and types the text on the keyboard. */
	static void type(TextField field, String text)
	{
		tapMiddle(field);
		// Tapping the middle focuses the field first, so the characters typed into the stage's
		// input multiplexer land in it.
		for (char c : text.toCharArray())
			GameStage.instance.inputMultiplexer.keyTyped(c);
	}
}
