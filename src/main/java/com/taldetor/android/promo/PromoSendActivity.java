/*
 * Offers the app for sharing by email, SMS, Facebook or Twitter in a dialog. onCreate reads the
 * texts and per-channel switches from intent extras, falling back to string resources or true, and
 * requires a toApp extra naming the target app before setupShareOptions builds the rows. Each
 * share method checks connectivity, launches its share screen, then sends a referral request with
 * a channel-specific callback. The Facebook and Twitter screens are started for a result, which
 * onActivityResult turns into success or cancel messages and, when a new token comes back, a
 * refreshed Facebook login.
 */
package com.taldetor.android.promo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldetor.android.Logger;
import garteto.cache.CacheWriter;
import garteto.resources2.ResourceIds;
import garteto.resources.ActivityTracker;
import garteto.resources.AnalyticsTracker;
import garteto.resources.FullScreenAdHelper;
import garteto.resources.NetworkUtils;
import garteto.api.FacebookAuthController;
import garteto.api.SessionManager;

public class PromoSendActivity extends Activity {
	/**
	 * Image URL sent with Facebook posts as postImageUrl.
	 */
	private final String logoUrl = "http://promo-images.example/img/logo.png";

	/**
	 * Base referral endpoint; each share method appends its from, to, campaign and action
	 * parameters to this field before sending the request.
	 */
	private String referrerUrl = "http://referrals.example/referrer.php?";
	private String shareTitle = "";
	private String appDescription = "";
	private String promoText = "";
	private String shareMessage = "";
	String source = "";
	/**
	 * Set only from the required toApp extra; used as the to parameter of every referral request.
	 */
	private String targetApp = null;

	/**
	 * The channel switches start true and only an extra can change them; setupShareOptions also
	 * clears emailEnabled when no app can take the send intent.
	 */
	private boolean emailEnabled = true;
	private boolean smsEnabled = true;
	private boolean facebookEnabled = true;
	private boolean twitterEnabled = true;
	/**
	 * When false the exit button is hidden; the cancel button is shown regardless.
	 */
	private boolean exitButtonEnabled = true;

	/**
	 * Request code for the Facebook share activity.
	 */
	private final int facebookRequestCode = 1;
	/**
	 * Request code for the Twitter share activity.
	 */
	private final int twitterRequestCode = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityTracker.setupWindow(this);
		ActivityTracker.trackCreate(this);

		AnalyticsTracker.getInstance(this).trackPageView("promoSend:OnCreate");

		Intent intent = getIntent();

		if (intent.hasExtra("from")) {
			this.source = intent.getStringExtra("from");
		}

		// Without appName, the title becomes "Share " followed by the app_name resource.
		if (intent.hasExtra("appName")) {
			this.shareTitle = intent.getStringExtra("appName");
		} else {
			this.shareTitle = "Share " + getString(ResourceIds.StringIds.app_name);
		}

		if (intent.hasExtra("appDesc")) {
			this.appDescription = intent.getStringExtra("appDesc");
		}

		if (intent.hasExtra("appPromoText")) {
			this.promoText = intent.getStringExtra("appPromoText");
		} else {
			this.promoText = getString(ResourceIds.StringIds.si_promo_send_text);
		}

		if (intent.hasExtra("message")) {
			this.shareMessage = intent.getStringExtra("message");
		} else {
			this.shareMessage = getString(ResourceIds.StringIds.si_promo_send_message);
		}

		// Each show extra is read only when present, so an absent key keeps the field's true
		// default.
		if (intent.hasExtra("showEmail")) {
			this.emailEnabled = intent.getBooleanExtra("showEmail", true);
		}

		if (intent.hasExtra("showSMS")) {
			this.smsEnabled = intent.getBooleanExtra("showSMS", true);
		}

		if (intent.hasExtra("showFB")) {
			this.facebookEnabled = intent.getBooleanExtra("showFB", true);
		}

		if (intent.hasExtra("showTwitter")) {
			this.twitterEnabled = intent.getBooleanExtra("showTwitter", true);
		}

		if (intent.hasExtra("showExitButton")) {
			this.exitButtonEnabled = intent.getBooleanExtra("showExitButton", true);
		}

		// This check comes before setContentView, so a caller that omits toApp gets an
		// IllegalStateException from onCreate and no dialog is built.
		if (!intent.hasExtra("toApp")) {
			throw new IllegalStateException("Send to App Key required!");
		}
		this.targetApp = intent.getStringExtra("toApp");

		// The layout must be set before setupShareOptions, which looks up the dialog's container,
		// title and button views in it.
		setContentView(ResourceIds.LayoutIds.si_common_info_dialog);

		setupShareOptions();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is the back key
		if (keyCode == 4) {
			// Back reports RESULT_CANCELED to the caller before the default key handling runs.
			setResult(0);
		}
		return super.onKeyDown(keyCode, event);
	}

	private void setupShareOptions() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with no parent and then appended to the dialog body, so the share rows are
		// looked up through promoSend.
		View promoSend = inflater.inflate(ResourceIds.LayoutIds.si_common_promo_send_options, null);

		LinearLayout sendOptionsContainer = (LinearLayout) findViewById(ResourceIds.ViewIds.info_dialog_body_layout_id);
		sendOptionsContainer.addView(promoSend);

		Drawable icon = getResources().getDrawable(ResourceIds.DrawableIds.icon);
		findViewById(ResourceIds.ViewIds.info_dialog_icon_id).setBackgroundDrawable(icon);
		((TextView) findViewById(ResourceIds.ViewIds.info_dialog_title_id)).setText(this.shareTitle);
		((TextView) findViewById(ResourceIds.ViewIds.info_dialog_body_text_id)).setText("");
		((TextView) findViewById(ResourceIds.ViewIds.info_dialog_desc_id)).setText(this.promoText);

		View emailShare = promoSend.findViewById(ResourceIds.ViewIds.send_email_layout);
		Intent emailShareIntent = new Intent("android.intent.action.SEND");
		emailShareIntent.setType("plain/text");
		// If no installed app can handle this send intent, email is hidden and disabled even when
		// showEmail was true.
		if (emailShareIntent.resolveActivity(getPackageManager()) == null) {
			emailShare.setVisibility(View.GONE);
			this.emailEnabled = false;
		}
		if (this.emailEnabled) {
			emailShare.setVisibility(View.VISIBLE);
			emailShare.setOnClickListener(new EmailShareClickListener(this));
		} else {
			emailShare.setVisibility(View.GONE);
		}

		View smsShare = promoSend.findViewById(ResourceIds.ViewIds.send_sms_layout);
		PackageManager packageManager = getPackageManager();
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// SMS needs its switch, READ_PHONE_STATE granted (0 is PERMISSION_GRANTED) and a non-null
		// device id; if any of these fails, the row is hidden.
		if ((this.smsEnabled)
				&& (packageManager.checkPermission("android.permission.READ_PHONE_STATE", getPackageName()) == 0)
				&& (telephonyManager.getDeviceId() != null)) {
			smsShare.setVisibility(View.VISIBLE);
			smsShare.setOnClickListener(new SmsShareClickListener(this));
		} else {
			smsShare.setVisibility(View.GONE);
		}

		// The Facebook and Twitter rows depend only on their switches, with no device check.
		View fbShare = promoSend.findViewById(ResourceIds.ViewIds.send_fb_layout);
		if (facebookEnabled) {
			fbShare.setVisibility(View.VISIBLE);
			fbShare.setOnClickListener(new FacebookShareClickListener(this));
		} else {
			fbShare.setVisibility(View.GONE);
		}

		View twitterShare = promoSend.findViewById(ResourceIds.ViewIds.send_twitter_layout);
		if (twitterEnabled) {
			twitterShare.setVisibility(View.VISIBLE);
			twitterShare.setOnClickListener(new TwitterShareClickListener(this));
		} else {
			twitterShare.setVisibility(View.GONE);
		}

		Button exitButton = (Button) findViewById(ResourceIds.ViewIds.info_dialog_left_button_id);
		if (this.exitButtonEnabled) {
			exitButton.setText(ResourceIds.StringIds.button_exit);
			exitButton.setVisibility(View.VISIBLE);
			exitButton.setOnClickListener(new ExitClickListener(this));
		} else {
			exitButton.setVisibility(View.GONE);
		}
		Button cancelButton = (Button) findViewById(ResourceIds.ViewIds.info_dialog_right_button_id);
		cancelButton.setText(ResourceIds.StringIds.button_cancel);
		cancelButton.setVisibility(View.VISIBLE);
		// Cancel is always shown, so the dialog keeps a button to leave even when the exit button
		// is hidden.
		cancelButton.setOnClickListener(new CancelClickListener(this));
	}

	public void shareOnTwitter() {
		if (NetworkUtils.isConnected(this)) {
			String url = getShortUrl();

			// With short URL u, this builds "u?c=twitter&n=" plus the configVersion resource, then
			// " via ", the app name and fixed hashtags.
			String twitterText = url + "?c=twitter&n=" + getString(ResourceIds.StringIds.configVersion) + " via "
					+ getString(ResourceIds.StringIds.app_name) + " #photoshare #photoedit #photography #android";

			Intent i = new Intent();
			i.addCategory("android.intent.category.DEFAULT");

			String callerPackage = getPackageName();

			// Starts the Twitter OAuth activity in this same package by class name and asks it to
			// post the tweet; its result returns under request code 2.
			i.setClassName(callerPackage, "com.taldetor.android.twitter.TwitterOAuthActivity");
			i.setFlags(603979776);

			String twitterConsumer = getString(ResourceIds.StringIds.twitter_app_consumer);
			String twitterConsumerSecret = getString(ResourceIds.StringIds.twitter_app_consumer_secret);

			i.putExtra("twitterConsumer", twitterConsumer);
			i.putExtra("twitterConsumerSecret", twitterConsumerSecret);

			i.putExtra("tweet", twitterText);
			i.putExtra("twitterMethod", "post");

			startActivityForResult(i, twitterRequestCode);

			// For app_type "t", si_app_uid "9" and targetApp "x" this yields
			// "from=t_9&to=x&campaign=app_share_twitter&action=1". The request is sent right after
			// the share screen starts, without waiting for its result.
			String refferalParams = "from=" + getString(ResourceIds.StringIds.app_type) + "_"
					+ getString(ResourceIds.StringIds.si_app_uid) + "&to=" + this.targetApp
					+ "&campaign=app_share_twitter&action=1";

			this.referrerUrl += refferalParams;
			NetworkUtils.sendRequest(this.referrerUrl, new TwitterShareCallback(this));
		} else {
			// Without a network, the failure is logged and an error runnable is posted to the UI
			// thread.
			Logger.log(Logger.TAG, new Object[] { "Network error occurred" });
			runOnUiThread(new TwitterNetworkErrorRunnable(this));
		}
	}

	final void shareOnFacebook() {
		if (NetworkUtils.isConnected(this)) {
			Intent i = new Intent();
			String callerPackage = getPackageName();
			String facebookAppId = getString(ResourceIds.StringIds.facebook_app_id);

			i.setClassName(callerPackage, "com.taldetor.android.facebook.activity.FacebookMainActivity");

			i.putExtra("fbAppId", facebookAppId);
			i.putExtra("fbToken", SessionManager.getInstance().getUser().getFbToken());
			i.putExtra("method", "friendWallPost");
			i.putExtra("path", "");
			i.putExtra("appName", "Photos");
			i.putExtra("picsinCategory", getString(ResourceIds.StringIds.app_name_short));

			// The link is tagged c=fbfrd, so it differs from the other channels' links.
			String link = getShortUrl() + "?c=fbfrd&n=" + getString(ResourceIds.StringIds.configVersion);

			i.putExtra("postLink", link);
			i.putExtra("postImageUrl", logoUrl);
			i.putExtra("postMessage", this.shareMessage);
			// Together these extras ask the Facebook screen for a friend wall post that carries
			// the link, the logo image and shareMessage.
			i.putExtra("postDirectly", true);

			i.setFlags(69206016);

			int orientation = getResources().getConfiguration().orientation;
			i.putExtra("orientation", orientation);

			// The result comes back through onActivityResult with request code 1.
			startActivityForResult(i, this.facebookRequestCode);

			String refferalParams = "from=" + getString(ResourceIds.StringIds.app_type) + "_"
					+ getString(ResourceIds.StringIds.si_app_uid) + "&to=" + this.targetApp + "&campaign=app_share_fb"
					+ "&action=1";

			this.referrerUrl += refferalParams;
			NetworkUtils.sendRequest(referrerUrl, new FacebookShareCallback(this));
		} else {
			Logger.log(Logger.TAG, new Object[] { "Network error occurred" });
			runOnUiThread(new FacebookNetworkErrorRunnable(this));
		}
	}

	final void shareByEmail() {
		if (NetworkUtils.isConnected(this)) {
			Intent sendIntent = new Intent("android.intent.action.SEND");
			sendIntent.putExtra("android.intent.extra.SUBJECT", getString(ResourceIds.StringIds.app_name));
			// The body is shareMessage, a newline, then the short URL tagged c=email; the
			// recipient list is left empty.
			sendIntent.putExtra("android.intent.extra.TEXT",
					this.shareMessage + "\n" + getShortUrl() + "?c=email&n="
							+ getString(ResourceIds.StringIds.configVersion));
			sendIntent.putExtra("android.intent.extra.EMAIL", new String[0]);
			sendIntent.setType("plain/text");
			startActivity(sendIntent);

			// Among the share methods, only email also reports to channel statistics.
			trackChannel("sendEmail");

			String refferalParams = "from=" + getString(ResourceIds.StringIds.app_type) + "_"
					+ getString(ResourceIds.StringIds.si_app_uid) + "&to=" + this.targetApp
					+ "&campaign=app_share_email&action=1";

			this.referrerUrl += refferalParams;
			NetworkUtils.sendRequest(this.referrerUrl, new EmailShareCallback(this));

			// When CacheWriter reports rewards enabled, a rewarded full-screen is also shown.
			if (CacheWriter.isRewardEnabled()) {
				FullScreenAdHelper.showRewardedFullScreen("share_app_by_sms", this, 5,
						ResourceIds.StringIds.gen_congratulation, ResourceIds.StringIds.reward_fullscreen_message);
			}
		} else {
			// Unlike the Facebook and Twitter methods, the offline case here posts its error
			// runnable without logging.
			runOnUiThread(new EmailNetworkErrorRunnable(this));
		}
	}

	final void shareBySms() {
		if (NetworkUtils.isConnected(this)) {
			Intent sendIntent = new Intent("android.intent.action.VIEW");
			sendIntent.putExtra("android.intent.extra.SUBJECT", getString(ResourceIds.StringIds.app_name));
			// The SMS body holds only the short URL tagged c=sms, without shareMessage; the
			// mms-sms type directs the intent to the messaging app.
			sendIntent.putExtra("sms_body", getShortUrl() + "?c=sms&n=" + getString(ResourceIds.StringIds.configVersion));
			sendIntent.setType("vnd.android-dir/mms-sms");
			startActivity(sendIntent);

			String refferalParams = "from=" + getString(ResourceIds.StringIds.app_type) + "_"
					+ getString(ResourceIds.StringIds.si_app_uid) + "&to=" + this.targetApp
					+ "&campaign=app_share_sms&action=1";

			this.referrerUrl += refferalParams;
			NetworkUtils.sendRequest(this.referrerUrl, new SmsShareCallback(this));

			if (CacheWriter.isRewardEnabled()) {
				FullScreenAdHelper.showRewardedFullScreen("share_app_by_sms", this, 5,
						ResourceIds.StringIds.gen_congratulation, ResourceIds.StringIds.reward_fullscreen_message);
			}
		} else {
			runOnUiThread(new SmsNetworkErrorRunnable(this));
		}
	}

	/**
	 * Every channel appends "?c=<channel>&n=<configVersion>" to this resource, so the shared links
	 * differ only by their channel tag.
	 */
	private String getShortUrl() {
		return getString(ResourceIds.StringIds.app_short_url);
	}

	public void trackChannel(String channel) {
		// Nothing is sent while offline. For channel "sendEmail" the URL ends with "&appId=<short
		// app name>&channel=sendEmail" and is handed to a new ChannelStatsThread, so the UI thread
		// does not wait.
		if (NetworkUtils.isConnected(this)) {
			StringBuilder sb = new StringBuilder("http://referrals.example/channelStatistics.php?act_own=32&socialType=");

			sb.append(getString(ResourceIds.StringIds.socialType)).append("&appId=")
					.append(getString(ResourceIds.StringIds.app_name_short)).append("&channel=").append(channel);

			String url = sb.toString();

			new ChannelStatsThread(this, url).start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// For RESULT_OK (-1), request code 1 is the Facebook screen, which shows success and then
		// checks for a new token; 2 is Twitter, which only shows success.
		if (resultCode == -1) {
			switch (requestCode) {
			case 1:
				runOnUiThread(new FacebookShareSuccessRunnable(this));
				handleAuthResult(intent);
				break;
			case 2:
				runOnUiThread(new TwitterShareSuccessRunnable(this));
				break;
			}
		}

		// RESULT_CANCELED (0) shows the cancel message for both screens, and both pass the intent
		// to handleAuthResult, which acts only on a newToken flag.
		if (resultCode == 0) {
			switch (requestCode) {
			case 1:
			case 2:
				runOnUiThread(new ShareCancelledRunnable(this));
				handleAuthResult(intent);
				break;
			}
		}

		// RESULT_FIRST_USER (1) from the Facebook screen only checks for a new token and shows no
		// message; case 1 is the last label, so the missing break changes nothing.
		if (resultCode == 1) {
			switch (requestCode) {
			case 1:
				handleAuthResult(intent);
			}
		}
	}

	/**
	 * Does nothing for null data or when newToken is absent or false. With a new token and an
	 * authenticated session, it submits the returned Facebook user details and access token
	 * through FacebookAuthController, whose outcome goes to TokenUpdateCallback. Any exception is
	 * swallowed, so a failure here does not reach onActivityResult.
	 */
	private void handleAuthResult(Intent data) {
		try {
			if (data != null) {
				boolean hasNewToken = data.getBooleanExtra("newToken", false);
				if (hasNewToken) {
					String userId = data.getStringExtra("userId");
					String userName = data.getStringExtra("userName");
					String userSocialPage = data.getStringExtra("userProfileUrl");
					String userEmail = data.getStringExtra("userEmail");
					String facebookUserToken = data.getStringExtra("accessToken");
					if (SessionManager.getInstance().isAuthenticated()) {
						FacebookAuthController fbAuthController = new FacebookAuthController(
								new TokenUpdateCallback(this));
						fbAuthController.submitFacebookLogin(userId, userName, userEmail, userSocialPage,
								facebookUserToken);
					}
				}
			}
		} catch (Exception localException) {
		}
	}
}
