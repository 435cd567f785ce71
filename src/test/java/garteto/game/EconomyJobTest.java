/*
 * Checks spending feathers from the village's top bar. Each test starts a village with
 * Village.start and a chosen number of feathers, finds the bar's actor by the class of listener it
 * serves, and taps it. It then works the Android dialog that opens by its view ids. Results are
 * checked in ResourceHelper, the user data and the HUD labels, and also on the server where it
 * matters.
 */
package garteto.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.calnoria.android.game.viking.actor.ClickableActor;
import com.calnoria.viking.R;
import com.calnoria.android.game.viking.activity.Start;

import garteto.battle.ResourceHelper;
import garteto.battle.UserDataManager;
import garteto.campaign.BuyShieldDialog;
import garteto.campaign.CoinsDialog;
import garteto.campaign.ElixirDialog;
import garteto.campaign.FeathersDialog;
import garteto.campaign.Village;

import gameserver.GameServer;
import host.GameHost;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The economy jobs, from the village's top bar: coins and elixir for feathers, feathers, shields. */
@RunWith(RobolectricTestRunner.class)
public class EconomyJobTest
{
	@Rule public final GameDriver game = new GameDriver();

	private final GameServer server = game.server;

	@Test
	public void coinsAreBoughtForFeathersAndTooFewFeathersOpenTheirShop() throws Exception
	{
		// Seven feathers buy one 5-feather coin pack and leave 2, too few for the elixir pack
		// after.
		GameHost host = Village.start(server, 7);
		GameDriver.tap(bar(TouchOpenDialogListener.class));
		host.frames(1);
		CoinsDialog coins = (CoinsDialog) ShadowDialog.getLatestDialog();
		// a tenth of the 2500 the castle and storage hold, for 5 feathers
		assertEquals("5", ((TextView) coins.findViewById(R.id.txt_money1)).getText().toString());
		coins.findViewById(R.id.btn_buy1).performClick();
		// The 1000 in store plus a tenth of 2500 gives 1250.
		assertEquals(1000 + 250, (int) ResourceHelper.getStored(2));
		// 7 − 5 = 2 feathers remain, also shown on the HUD's diamond label.
		assertEquals(2, UserDataManager.getInstance().userData.feathers);
		assertEquals("2", GameStage.instance.getDiamondLabel().getText().toString());
		assertFalse(coins.isShowing());

		// elixir likewise, but 5 feathers are more than the 2 left: the feathers shop opens instead
		GameDriver.tap(bar(TouchInfoListener.class));
		host.frames(1);
		ElixirDialog elixir = (ElixirDialog) ShadowDialog.getLatestDialog();
		elixir.findViewById(R.id.btn_buy1).performClick();
		host.frames(1);
		assertTrue(ShadowDialog.getLatestDialog() instanceof FeathersDialog);
		// When the shop opens instead, neither elixir nor feathers change.
		assertEquals(1000, (int) ResourceHelper.getStored(3));
		assertEquals(2, UserDataManager.getInstance().userData.feathers);
	}

	@Test
	public void aShieldIsBoughtForFeathers() throws Exception
	{
		// 20 feathers buy the 10-feather day pack, leaving 10.
		GameHost host = Village.start(server, 20);
		GameDriver.tap(bar(ActorOpenWindowListener.class));
		host.frames(1);
		BuyShieldDialog shields = (BuyShieldDialog) ShadowDialog.getLatestDialog();
		ListView packs = (ListView) shields.findViewById(R.id.shiledListView);
		// The row view is made straight from the adapter, with no recycled view, so its button can
		// be clicked without laying out the list.
		View day = packs.getAdapter().getView(0, null, packs);
		assertEquals("1d", ((TextView) day.findViewById(R.id.txt_feather)).getText().toString());
		day.findViewById(R.id.btn_buy).performClick();
		assertEquals(10, UserDataManager.getInstance().userData.feathers);
		// One day is 24 × 60 × 60 = 86400.
		assertEquals(24 * 60 * 60, UserDataManager.getInstance().userData.shieldActiveTime);
		assertFalse(shields.isShowing());
		// the top bar's shield shows the day
		boolean shown = false;
		for (Actor actor : GameStage.instance.getHudGroupOrNull().getChildren())
			shown |= actor instanceof Label && ((Label) actor).getText().toString().equals("1d");
		assertTrue(shown);

		// the server keeps it: it refuses to let another player attack, and a restart still has it
		Start.drain();
		// checkUser with user id "-1" makes a second player; that player's uid then asks about
		// attacking the shielded one, and the answer's attack field is "0".
		String other = Start.post(server, "checkUser", new JSONObject().put("user_id", "-1")).getJSONObject("user_info").getString("uid");
		JSONObject check = Start.post(server, "checkUser", new JSONObject().put("caller_id", other).put("user_id", Village.playerId).put("previous_id", "-1"));
		assertEquals("0", check.getString("attack"));
		GameStage before = GameStage.instance;
		// Launching again replaces GameStage.instance, so frames run until the instance differs
		// from the old one and has buildings.
		host = Start.launch(server, Village.playerId);
		assertTrue(host.frameUntil(() -> GameStage.instance != before && !GameStage.instance.buildings.isEmpty(), 60000));
		// Up to 60 may have run down between the purchase and the reload.
		assertTrue(UserDataManager.getInstance().userData.shieldActiveTime > 24 * 60 * 60 - 60);
	}

	@Test
	public void feathersCanBeNeitherBoughtNorEarnedHere() throws Exception
	{
		// The flag is set before the village starts, so it is already in the config when the shop
		// opens.
		server.config.put("earn_feathers_enabled", 1);
		GameHost host = Village.start(server, 3);
		GameDriver.tap(bar(ActorOpenShopListener.class));
		host.frames(1);
		FeathersDialog shop = (FeathersDialog) ShadowDialog.getLatestDialog();
		ListView packs = (ListView) shop.findViewById(R.id.diamondListView);
		assertEquals(4, packs.getAdapter().getCount());
		View pack = packs.getAdapter().getView(0, null, packs);
		assertEquals("40", ((TextView) pack.findViewById(R.id.txt_feather)).getText().toString());

		// the store is not there to pay: the game says so and grants nothing
		pack.findViewById(R.id.btn_buy).performClick();
		host.frames(1);
		// The message is read from Robolectric's latest alert dialog.
		assertEquals("Error: Billing is not supported", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(3, UserDataManager.getInstance().userData.feathers);
		// The server's feather count stays at 3 as well.
		assertEquals(3, server.user(Village.playerId).getJSONObject("user_info").getInt("feather"));

		// the offer wall's button shows, as the server enables it, and earns nothing
		View earn = shop.findViewById(R.id.btn_earn_feathers);
		assertEquals(View.VISIBLE, earn.getVisibility());
		earn.performClick();
		host.frames(1);
		assertEquals(3, UserDataManager.getInstance().userData.feathers);
	}

	/** The top bar's actor that the given listener serves. */
	private static Actor bar(Class<?> listener)
	{
		// A top bar actor matches either through a ClickableActor's tapListener or through any
		// listener attached to it; the first in child order wins, and null comes back if none
		// matches.
		for (Actor actor : GameStage.instance.getHudGroupOrNull().getChildren())
		{
			if (actor instanceof ClickableActor && listener.isInstance(((ClickableActor) actor).tapListener))
				return actor;
			for (EventListener each : actor.getListeners())
				if (listener.isInstance(each))
					return actor;
		}
		return null;
	}
}
