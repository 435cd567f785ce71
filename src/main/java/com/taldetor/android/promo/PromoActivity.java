/*
 * Shows one randomly chosen promoted app in a dialog-style screen with install, quit and more
 * buttons. onCreate reads the calling app's type, config version and id from intent extras,
 * keeping empty strings when an extra is absent. It then finds the views and attaches the three
 * listeners before bindPromo fills them, so the views exist by the time they are bound. The
 * listeners read promoInfo, appType and appId back from the activity, which is why those fields
 * are package-visible.
 */
package com.taldetor.android.promo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldetor.android.activity.OtherGamesActivity;
import garteto.resources2.ResourceIds;
import garteto.resources.ActivityTracker;
import garteto.resources.AnalyticsTracker;
import garteto.resources.NetworkUtils;

public class PromoActivity extends Activity {
	private ImageView appIconView = null;
	private ImageView screenshotView = null;
	private TextView appNameView = null;
	private TextView appDescView = null;
	private Button quitButton = null;
	private Button installButton = null;
	private Button moreButton = null;
	/**
	 * Null until bindPromo runs, and still null when the manager has no app to offer; the install
	 * listener checks for that.
	 */
	PromoInfo promoInfo = null;
	String appType = "";
	private String configVersion = "";
	String appId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityTracker.setupWindow(this);
		ActivityTracker.trackCreate(this);

		AnalyticsTracker.getInstance(this).trackPageView("promo:OnCreate");

		Intent intent = getIntent();
		if (intent.hasExtra("appType"))
			this.appType = intent.getStringExtra("appType");
		if (intent.hasExtra("configVersion"))
			this.configVersion = intent.getStringExtra("configVersion");
		if (intent.hasExtra("appId"))
			this.appId = intent.getStringExtra("appId");

		setContentView(ResourceIds.LayoutIds.si_common_promo_dialog);

		initViews();

		bindPromo();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is the back key
		if (keyCode == 4) {
			// Back reports RESULT_CANCELED to the caller, while the quit button reports RESULT_OK.
			setResult(0);
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initViews() {
		appIconView = (ImageView) findViewById(ResourceIds.ViewIds.promo_app_icon);

		screenshotView = (ImageView) findViewById(ResourceIds.ViewIds.promo_screenshot_iamge);

		appNameView = (TextView) findViewById(ResourceIds.ViewIds.promo_app_name_id);
		appDescView = (TextView) findViewById(ResourceIds.ViewIds.promo_app_desc_id);

		this.installButton = ((Button) findViewById(ResourceIds.ViewIds.promo_button_install_id));
		this.installButton.setOnClickListener(new InstallClickListener(this));

		this.quitButton = ((Button) findViewById(ResourceIds.ViewIds.promo_button_quit_id));
		this.quitButton.setOnClickListener(new QuitClickListener(this));

		this.moreButton = ((Button) findViewById(ResourceIds.ViewIds.promo_button_more_id));
		// The more button is hidden here, and nothing in this class makes it visible again.
		this.moreButton.setVisibility(View.GONE);
		this.moreButton.setOnClickListener(new MoreClickListener(this));
	}

	private void bindPromo() {
		// With no promo, the views keep their layout defaults and no image thread starts.
		this.promoInfo = PromoManager.getInstance().getRandomApp();
		if (this.promoInfo != null) {
			// An image is fetched from its URL only when the promo holds no drawable for it; a
			// promo that already has one is left unset on the view. The fetch runs on a thread of
			// its own and the image is set on the UI thread, which may not wait on the network.
			final PromoInfo promo = this.promoInfo;
			new Thread() {
				@Override
				public void run() {
					final Drawable icon = promo.getIcon() == null ? NetworkUtils.loadDrawable(promo.getIconUrl(), true) : null;
					final Drawable screenshot = promo.getScreenshot() == null ? NetworkUtils.loadDrawable(promo.getScreenshotUrl(), true) : null;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (promo.getIcon() == null) {
								appIconView.setBackgroundDrawable(icon);
							}

							if (promo.getScreenshot() == null) {
								screenshotView.setBackgroundDrawable(screenshot);
							}
						}
					});
				}
			}.start();

			// Title and description are set at once on the UI thread, while the images may still
			// be loading.
			appNameView.setText(this.promoInfo.getTitle());
			appDescView.setText(this.promoInfo.getDescription());
		}
	}

	public void openOtherGames() {
		try {
			// Any analytics failure is swallowed so that it cannot stop the other-games screen
			// from opening.
			AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("clicks", "promo", "get_more", 1);
		} catch (Exception localException) {
		}
		Intent i = new Intent(getBaseContext(), OtherGamesActivity.class);
		i.putExtra("useToolbar", false);
		startActivity(i);
	}
}
