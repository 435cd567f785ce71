/*
 * Robolectric tests for the promo screens. PromoActivity shows a promo that PromoManager loads
 * from a local PublisherServer during app start. PromoSendActivity offers share channels: email
 * goes to a registered mail app, while Facebook and Twitter go to sign-in activities whose results
 * come back to it. Intents are captured through shadows and fed back by hand. The network and
 * telephony state come from shadows set in the test.
 */
package com.taldetor.android.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.calnoria.android.game.viking.activity.Start;
import com.taldetor.android.activity.PublisherJobTest;
import com.taldetor.android.facebook.activity.FacebookMainActivity;
import com.taldetor.android.twitter.TwitterOAuthActivity;

import garteto.resources2.ResourceIds;

import publisherserver.PublisherServer;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The promo screens (started by an intent): the promo of another app, and sharing the game. */
@RunWith(RobolectricTestRunner.class)
public class PromoJobTest
{
	/** The app's start loads the stand-in's promo, which the screen shows; Install opens its page with the referral; offline, Install asks for the network; Quit ends it with OK. */
	@Test
	public void promoScreen() throws Exception
	{
		// The promo must be seeded before Start.startApp, because the app loads it while starting.
		PublisherServer server = Start.publisher(1);
		try
		{
			server.promos.put(new JSONObject("{app_id:'9',title:'Tiles',description:'Match the tiles.',download_url:'market://details?id=com.example.tiles'}"));
			Start.startApp(server);
			// The wait ends once PromoManager has a random app. From then on the screen works from
			// the loaded promo, so the server can be stopped before it opens.
			PublisherJobTest.await(() -> PromoManager.getInstance().getRandomApp() != null);
		}
		finally
		{
			server.stop();
		}
		// appType g and appId 7 name the app the promo is shown from. They show up as from=g_7 in
		// the referrer below.
		PromoActivity promo = Robolectric.buildActivity(PromoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PromoActivity.class).putExtra("appType", "g").putExtra("appId", "7")).setup().get();
		assertEquals("Tiles", ((TextView) promo.findViewById(ResourceIds.ViewIds.promo_app_name_id)).getText().toString());
		assertEquals("Match the tiles.", ((TextView) promo.findViewById(ResourceIds.ViewIds.promo_app_desc_id)).getText().toString());
		assertEquals(View.GONE, promo.findViewById(ResourceIds.ViewIds.promo_button_more_id).getVisibility());

		promo.findViewById(ResourceIds.ViewIds.promo_button_install_id).performClick();
		// The referrer is appended to download_url URL-encoded. Decoded, it reads
		// from=g_7&to=9&campaign=promo_install&action=1, where 9 is the promo's app_id.
		assertEquals("market://details?id=com.example.tiles&referrer=from%3Dg_7%26to%3D9%26campaign%3Dpromo_install%26action%3D1",
				shadowOf(promo).getNextStartedActivity().getDataString());

		// With no active network, the same Install click shows a network-failure dialog instead of
		// starting an activity.
		shadowOf(promo.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		promo.findViewById(ResourceIds.ViewIds.promo_button_install_id).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(promo.getString(ResourceIds.StringIds.gen_network_failed), shadowOf(dialog).getTitle().toString());
		assertNull(shadowOf(promo).getNextStartedActivity());

		promo.findViewById(ResourceIds.ViewIds.promo_button_quit_id).performClick();
		// Quit sets RESULT_OK before finishing.
		assertEquals(Activity.RESULT_OK, shadowOf(promo).getResultCode());
		assertTrue(promo.isFinishing());
	}

	/** The phone offers SMS; sharing by email sends the message with the game's link to the mail app; Exit ends the screen with OK. */
	@Test
	public void shareByEmail() throws Exception
	{
		// a mail app declares the types it sends, as mail apps do
		ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
		// The filter takes ACTION_SEND in the default category for any MIME type, so a query for a
		// send intent finds the registered mail activity.
		IntentFilter sends = new IntentFilter(Intent.ACTION_SEND);
		sends.addCategory(Intent.CATEGORY_DEFAULT);
		sends.addDataType("*/*");
		// The activity is added first, then its filter is attached to the same ComponentName.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mail);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mail, sends);
		// The device id is set before the screen is built. The SMS row is then checked as visible.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		PromoSendActivity share = Robolectric.buildActivity(PromoSendActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PromoSendActivity.class).putExtra("toApp", "42").putExtra("message", "Join my village")).setup().get();
		assertEquals(View.VISIBLE, share.findViewById(ResourceIds.ViewIds.send_sms_layout).getVisibility());
		assertEquals(View.VISIBLE, share.findViewById(ResourceIds.ViewIds.send_email_layout).getVisibility());

		share.findViewById(ResourceIds.ViewIds.send_email_layout).performClick();
		Intent sent = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		// The sent text is the message, a newline, then the short URL with c=email and n set to
		// the configVersion string.
		assertEquals("Join my village\n" + share.getString(ResourceIds.StringIds.app_short_url) + "?c=email&n="
				+ share.getString(ResourceIds.StringIds.configVersion), sent.getStringExtra(Intent.EXTRA_TEXT));

		// On this screen, Exit is the dialog layout's left button.
		share.findViewById(ResourceIds.ViewIds.info_dialog_left_button_id).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
		assertTrue(share.isFinishing());
	}

	/** Facebook and Twitter sharing go to their sign-in screens, which refuse (not signed in); the screen says the post failed. */
	@Test
	public void shareOnFacebookAndTwitterIsRefused()
	{
		PromoSendActivity share = Robolectric.buildActivity(PromoSendActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PromoSendActivity.class).putExtra("toApp", "42")).setup().get();
		// The two arrays line up by index: each share row is paired with the sign-in activity it
		// should start.
		int[] channels = {ResourceIds.ViewIds.send_fb_layout, ResourceIds.ViewIds.send_twitter_layout};
		Class<?>[] services = {FacebookMainActivity.class, TwitterOAuthActivity.class};
		for (int i = 0; i < channels.length; i++)
		{
			// Toasts are cleared so that getLatestToast below can only return the toast from this
			// channel's round.
			ShadowToast.reset();
			share.findViewById(channels[i]).performClick();
			// The sign-in screen is started for a result, so it is read from the for-result queue.
			Intent signIn = shadowOf(share).getNextStartedActivityForResult().intent;
			assertEquals(services[i].getName(), signIn.getComponent().getClassName());
			// Built with the captured intent, the sign-in activity finishes during setup without
			// signing in.
			Activity service = Robolectric.buildActivity(services[i].asSubclass(Activity.class), signIn).setup().get();
			assertTrue(service.isFinishing());
			// Its result code and intent are passed back to the share screen as if the sign-in
			// activity had returned.
			shadowOf(share).receiveResult(signIn, shadowOf(service).getResultCode(), shadowOf(service).getResultIntent());
			// The failure toast is shown only after queued main-looper work runs.
			ShadowLooper.idleMainLooper();
			assertEquals(share.getString(ResourceIds.StringIds.sin_share_post_failed),
					((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		}
	}
}
