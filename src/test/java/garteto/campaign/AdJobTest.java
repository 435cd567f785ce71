/*
 * Checks end to end that an ad the game server offers appears as an icon on the HUD, that a tap on
 * it opens the install dialog with the ad's title, and that the dialog's Play button starts an
 * activity for the ad's action URL. A loopback HTTP server serves the ad's pictures, and the game
 * server carries the config and the ad. The finally block stops the game and both servers whatever
 * the outcome.
 */
package garteto.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.activity.Start;
import com.calnoria.android.game.viking.actor.ClickableActor;
import com.calnoria.viking.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import garteto.battle.AdManager;
import garteto.game.GameDriver;
import garteto.game.GameStage;
import garteto.loading.GameScreen;

import gameserver.GameServer;
import host.GameHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The in-game ad: an ad of an app not installed shows its icon on the HUD; a tap shows it, Play opens its page. */
@RunWith(RobolectricTestRunner.class)
public class AdJobTest
{
	@Test
	public void adIconOpensTheAdAndItsPage() throws Exception
	{
		// the ads' images, as the ad network serves them
		byte[] png = Files.readAllBytes(Paths.get("src/main/assets/1.png"));
		// Port 0 lets the system pick a free port, which is read back when the URLs are built;
		// binding to loopback keeps the server local to the machine.
		HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Every path gets the same PNG with status 200, so the icon URL and the image URL both
		// resolve.
		images.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		images.start();
		GameServer server = new GameServer();
		server.start();
		try
		{
			// The port actually bound goes into the base URL, since the server was asked for port
			// 0.
			String base = "http://127.0.0.1:" + images.getAddress().getPort() + "/";
			server.config.put("show_ads", 1);
			// This is the only ad offered, with probability 1; its action_url is what the started
			// activity's data must equal at the end.
			server.ads.put(new JSONObject().put("ad_id", 3).put("probability", 1).put("icon_url", base + "raid-icon.png")
					.put("image_url", base + "raid-image.png").put("action_url", "market://details?id=com.other.raid").put("title", "Raid")
					.put("description", "Another game").put("package_name", "com.other.raid"));
			// as in a new process: no ads loaded yet
			ReflectionHelpers.setStaticField(AdManager.class, "instance", null);
			GameHost host = Start.launch(server, Start.seedVillage(server));
			// Runs frames until the game screen is up and the ad icon is on the HUD; the test
			// fails if that takes longer than the 30000 limit.
			assertTrue(host.frameUntil(() -> VikingGame.getInstance().getScreen() instanceof GameScreen && ad() != null, 30000));

			GameDriver.tap(ad());
			host.frames(2);
			// The cast fails the test if the latest dialog is anything other than the install
			// dialog.
			InstallingDialog dialog = (InstallingDialog) ShadowDialog.getLatestDialog();
			assertEquals("Raid", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
			dialog.findViewById(R.id.btn_play).performClick();
			Intent page = shadowOf(VikingGame.getInstance().activity).getNextStartedActivity();
			assertEquals("market://details?id=com.other.raid", page.getDataString());
		}
		finally
		{
			// Stops the game and both servers even when an assertion has failed, so the next test
			// starts fresh.
			Start.drain();
			server.stop();
			images.stop(0);
		}
	}

	/** The ad's icon on the HUD. */
	private static ClickableActor ad()
	{
		// Looks only at the HUD's direct children and returns the first clickable actor whose tap
		// listener's class is named ActorEventRunnable; it returns null until such an actor is
		// added, which the polling in the test waits on.
		for (Actor actor : GameStage.instance.getHudGroupOrNull().getChildren())
			if (actor instanceof ClickableActor && ((ClickableActor) actor).tapListener != null
					&& ((ClickableActor) actor).tapListener.getClass().getSimpleName().equals("ActorEventRunnable"))
				return (ClickableActor) actor;
		return null;
	}
}
