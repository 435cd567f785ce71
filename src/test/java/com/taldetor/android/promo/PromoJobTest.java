package com.taldetor.android.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import garteto.resources2.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The promo screens (started by an intent): the promo of another app, and sharing the game. */
@RunWith(RobolectricTestRunner.class)
public class PromoJobTest
{
	/** L2: with no promoted app loaded the screen shows none; offline, Install asks for the network; Quit ends it with OK. */
	@Test
	public void promoScreen()
	{
		PromoActivity promo = Robolectric.buildActivity(PromoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PromoActivity.class).putExtra("appType", "g").putExtra("appId", "7")).setup().get();
		assertEquals("", ((TextView) promo.findViewById(ResourceIds.ViewIds.promo_app_name_id)).getText().toString());
		assertEquals(View.GONE, promo.findViewById(ResourceIds.ViewIds.promo_button_more_id).getVisibility());

		shadowOf(promo.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		promo.findViewById(ResourceIds.ViewIds.promo_button_install_id).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(promo.getString(ResourceIds.StringIds.gen_network_failed), shadowOf(dialog).getTitle().toString());

		promo.findViewById(ResourceIds.ViewIds.promo_button_quit_id).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(promo).getResultCode());
		assertTrue(promo.isFinishing());
	}

	/** L3: sharing by email sends the message with the game's link to the mail app; Exit ends the screen with OK. */
	@Test
	public void shareByEmail()
	{
		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "com.example.mail";
		mail.activityInfo.name = "Compose";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND), mail);
		PromoSendActivity share = Robolectric.buildActivity(PromoSendActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PromoSendActivity.class).putExtra("toApp", "42").putExtra("message", "Join my village")).setup().get();

		share.findViewById(ResourceIds.ViewIds.send_email_layout).performClick();
		Intent sent = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("Join my village\n" + share.getString(ResourceIds.StringIds.app_short_url) + "?c=email&n="
				+ share.getString(ResourceIds.StringIds.configVersion), sent.getStringExtra(Intent.EXTRA_TEXT));

		share.findViewById(ResourceIds.ViewIds.info_dialog_left_button_id).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
		assertTrue(share.isFinishing());
	}
}
