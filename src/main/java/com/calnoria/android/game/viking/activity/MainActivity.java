package com.calnoria.android.game.viking.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Process;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.calnoria.android.TaldetorApplication;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.toppanel.LanguageDialog;
import com.calnoria.viking.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusOneButton;

import garteto.actor.Building;
import garteto.api2.ServerApi;
import garteto.battle.BattleQueue;
import garteto.battle.FacebookManager;
import garteto.battle.GamePreferences;
import garteto.battle.GcmRegistrar;
import garteto.battle.UserDataManager;
import garteto.campaign.ConfirmDialog;
import garteto.campaign.FacebookConnectDialog;
import garteto.campaign.FightLogDialog;
import garteto.campaign.FullScreenLoadingDialog;
import garteto.database.DatabaseManager;
import garteto.model.FightReport;
import garteto.model.Opponent;
import garteto.model.PlayerProfile;
import garteto.util.AnalyticsTracker;
import garteto.util.AppUtils;
import garteto.util.GameState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's start: a libGDX AndroidApplication that runs VikingGame in its view, with the Android
 * dialogs of the game over it (the legacy dialogs by number, the loading view, the shop), and the
 * social sign-ins.
 */
public class MainActivity extends AndroidApplication
{
	/**
	 * The store this build is for (the configVersion string): "2" Google Play, "5" Amazon.
	 */
	public static String storeVariant = "";

	public PlusClient plusClient;
	public boolean plusEnabled;
	/**
	 * Set when the app's version differs from the one that ran last.
	 */
	public boolean needsUpgrade;
	public ShopDialog holder;
	/**
	 * Run when the shop opens while the top panel exists: it hides the panel.
	 */
	public Runnable pendingTask;
	public Dialog currentDialog;
	public ConfirmDialog genericDialog;
	/**
	 * The Google+ account's id once signed in.
	 */
	public String userId;

	private VikingGame game;
	private FullScreenLoadingDialog loadingView;
	private PlusOneButton plusOneButton;

	/**
	 * A change of connectivity is handed to the game, which shows the network dialog when the
	 * connection is gone; the state the registration delivers at once is no change.
	 */
	private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (!isInitialStickyBroadcast())
				runOnUiThread(new EnableGameRunnable(MainActivity.this));
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// a crash on any thread opens the crash screen with its report and ends the process
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
		{
			@Override
			public void uncaughtException(Thread thread, Throwable error)
			{
				startActivity(new Intent(MainActivity.this, BirdlandExceptionActivity.class)
						.putExtra("report", AppUtils.stackTraceToString(error)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				Process.killProcess(Process.myPid());
			}
		});
		storeVariant = getString(R.string.configVersion);
		GamePreferences.getInstance().init(this);
		DatabaseManager.getInstance().init(this);
		needsUpgrade = GamePreferences.getInstance().getVersionCode() != TaldetorApplication.versionCode;
		GamePreferences.getInstance().setVersionCode(TaldetorApplication.versionCode);

		// The art comes in a few screen sizes; the closest one sets the viewport, height first.
		int[] size = AppUtils.findClosestScreenSize(this);
		GameState.viewportSize[0] = size[0];
		GameState.viewportSize[1] = size[1];

		plusEnabled = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
		plusClient = new PlusClient(this);
		pendingTask = new HideTopPanelRunnable(this);
		new AnalyticsTracker(this);
		new GcmRegistrar(this).register();

		game = new VikingGame(this);
		game.screenSize = size[0] + "_" + size[1];
		// the top panel (language and notifications); the shop hides it (pendingTask)
		game.topPanel = LanguageDialog.instance = new LanguageDialog(this);
		RelativeLayout layout = new RelativeLayout(this);
		layout.addView(initializeForView(game, new AndroidApplicationConfiguration()));
		setContentView(layout);
	}

	/**
	 * Without a connection the game can't start or go on: the network dialog shows.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		if (!game.isNetworkConnected())
			runOnUiThread(new StartGameRunnable(this));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (!game.isNetworkConnected())
			runOnUiThread(new ResumeGameRunnable(this));
	}

	@Override
	protected void onStop()
	{
		unregisterReceiver(connectivityReceiver);
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		if (game.billing != null)
		{
			game.billing.dispose();
			game.billing.unbind();
		}
		// the shop's image thread ends with the activity that keeps the shop
		if (holder != null && holder.flinger != null)
			holder.flinger.handler.getLooper().quit();
		super.onDestroy();
	}

	/**
	 * 5 exit, 6 no network (exit), 7 level up, 9 language changed (restart), 11 sign in, 14 no
	 * connection, 15 Google+ unavailable, 17 reload, 18 gift opened, 20 builder busy, 21 end the
	 * battle.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id)
		{
		case 5:
			return new ConfirmDialog(this).setItemNameResource(R.string.quit).setExplainText("Do you want to quit the game?")
					.setSkipButtonResource(R.string.button_exit, new ExitDialog5ClickListener(this));
		case 6:
			return new ConfirmDialog(this).setItemNameResource(R.string.gen_network_failed).setExplainResource(R.string.gen_network_enable_msg)
					.setSkipButtonResource(R.string.button_exit, new ExitDialog6ClickListener(this));
		case 7:
			return new ConfirmDialog(this).setItemNameResource(R.string.gen_congratulation)
					.setSkipButtonResource(R.string.ok, new DismissDialog7ClickListener(this));
		case 9:
			return new ConfirmDialog(this).setExplainText("The new language is used once the game restarts.")
					.setSkipButtonResource(R.string.restart, new DismissDialog9ClickListener(this))
					.setBuyButtonResource(R.string.close, new Dialog9CloseListener(this));
		case 11:
			return new FacebookConnectDialog(this, R.style.Theme_Transparent);
		case 14:
		{
			ConfirmDialog dialog = new ConfirmDialog(this).setItemNameResource(R.string.gen_network_failed).setExplainResource(R.string.no_connection)
					.setSkipButtonResource(R.string.ok, new DismissDialog14ClickListener(this));
			dialog.setOnCancelListener(new DialogCancelListener(this));
			return dialog;
		}
		case 15:
			return new ConfirmDialog(this).setItemNameResource(R.string.sorry).setExplainText("Google+ is not available on this device.")
					.setSkipButtonResource(R.string.ok, new DismissDialog15ClickListener(this));
		case 17:
			return new ConfirmDialog(this).setItemNameResource(R.string.reload_game_title).setExplainResource(R.string.reload_game_message)
					.setSkipButtonResource(R.string.reload_game, new Dialog17CloseListener(this));
		case 18:
			return new ConfirmDialog(this).setItemNameResource(R.string.gen_congratulation).setExplainText("You opened a gift.")
					.setSkipButtonResource(R.string.close, new Dialog18CloseListener(this));
		case 20:
			return new ConfirmDialog(this).setItemNameResource(R.string.sorry).setExplainResource(R.string.builder_is_busy)
					.setSkipButtonResource(R.string.ok, new Dialog20CloseListener(this));
		case 21:
			return new ConfirmDialog(this).setExplainText("End the battle now?")
					.setSkipButtonResource(R.string.yes, new Dialog21ConfirmListener(this))
					.setBuyButtonResource(R.string.no, new Dialog21CloseListener(this));
		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		if (id == 7)
		{
			int level = UserDataManager.getInstance().userData.level;
			((ConfirmDialog) dialog).setLevelText(String.valueOf(level))
					.setExplainText(getString(R.string.levelup_description, new Object[] { Integer.valueOf(level) }));
		}
	}

	// Loading view. The show methods without "MaybeUi" run on the UI thread; the hide methods may be
	// called from any thread.

	public void showLoading(String message)
	{
		if (loadingView == null)
		{
			loadingView = new FullScreenLoadingDialog(this);
			loadingView.setCancelable(false);
			loadingView.setOnKeyListener(new BackKeyListener(this));
		}
		((TextView) loadingView.findViewById(R.id.loadingText)).setText(message);
		loadingView.show();
	}

	public void showLoading()
	{
		showLoadingMaybeUi(getString(R.string.please_wait), true);
	}

	/**
	 * With onUiThread set the loading view is posted to the UI thread, for callers on the render
	 * or network thread.
	 */
	public void showLoadingMaybeUi(String message, boolean onUiThread)
	{
		if (onUiThread)
			runOnUiThread(new MainMessageRunnable(this, message));
		else
			showLoading(message);
	}

	public void hideLoading()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (loadingView != null && loadingView.isShowing())
					loadingView.dismiss();
			}
		});
	}

	public void showLoadingDialog(String message)
	{
		showLoading(message);
	}

	public void hideLoadingDialog()
	{
		hideLoading();
	}

	public void showProgress(String message)
	{
		showLoadingMaybeUi(message, true);
	}

	public void showProgress()
	{
		showProgress(getString(R.string.please_wait));
	}

	public void hideProgress()
	{
		hideLoading();
	}

	public void showProgressDialog(String message)
	{
		showLoading(message);
	}

	public void hideProgressDialog()
	{
		hideLoading();
	}

	/**
	 * The back key on the loading view asks whether to quit.
	 */
	public void showDefaultDialog()
	{
		showDialog(5);
	}

	public void prepareUpdateDialog()
	{
		hideLoading();
	}

	public String getResourceString(int resId)
	{
		return getResources().getString(resId);
	}

	// Game flow. A village is loaded behind the transition screen (navigateTo(3)) and shown once it
	// is ready (navigateTo(2)).

	/**
	 * The user's own village is loaded: the player's id is known from here on, and the top panel
	 * shows over it.
	 */
	public void onUserCageLoaded()
	{
		GameState.userId = UserDataManager.getInstance().userData.userId;
		hideLoading();
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (!game.topPanel.isVisible())
					game.topPanel.setVisible(true);
			}
		});
	}

	/**
	 * Called on the render thread when a loaded village is set up: it is shown, with the HUD of
	 * its mode (own village, battle, visit).
	 */
	public void resumeGame()
	{
		hideProgress();
		BattleQueue.getInstance().updateBattle(Gdx.graphics.getDeltaTime());
		game.navigateTo(2);
	}

	/**
	 * Before a campaign level loads, the transition screen covers the village.
	 */
	public void pauseGame()
	{
		game.navigateTo(3);
	}

	public void onLeaveBattle()
	{
		game.navigateTo(3);
	}

	public void clearScreen()
	{
		closeDialogs();
		game.navigateTo(3);
	}

	public void closeOpenWindows()
	{
		closeDialogs();
		game.navigateTo(3);
	}

	/**
	 * Back from the transition screen to the village, as the home button does.
	 */
	public void restoreInput()
	{
		hideProgress();
		game.navigateTo(2);
	}

	/**
	 * Dismisses the shop, the gift dialog and the generic dialog, on the UI thread.
	 */
	public void closeDialogs()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (holder != null && holder.isShowing())
					holder.dismiss();
				if (currentDialog != null && currentDialog.isShowing())
					currentDialog.dismiss();
				if (genericDialog != null && genericDialog.isShowing())
					genericDialog.dismiss();
			}
		});
	}

	public void refreshViews()
	{
		if (holder != null && holder.isShowing())
			holder.refreshState();
	}

	/**
	 * Opens the shop behind the loading dialog, for the given building or none.
	 */
	public void selectBuilding(Building building)
	{
		game.showLoadingDialog(new ShowMainDialogListener(this, building));
	}

	public ShopDialog getHolder()
	{
		return holder;
	}

	/**
	 * The shop, where the tutorial points at tabs and items.
	 */
	public ShopDialog getWorldScreen()
	{
		return holder;
	}

	// Battles

	/**
	 * Attacking drops the shield, so the player confirms first.
	 */
	public void findMatch()
	{
		runOnUiThread(new AttackConfirmRunnable(this));
	}

	public void showRevengeDialog(FightReport report, FightLogDialog dialog)
	{
		runOnUiThread(new AttackWithTargetRunnable(this, report, dialog));
	}

	/**
	 * The server allowed the revenge: the fight log closes and the attacker's village loads.
	 */
	public void startRevengeBattle(FightReport report, FightLogDialog dialog)
	{
		dialog.dismiss();
		BattleQueue.getInstance().startBattle(report);
	}

	public void finishAttack(FightReport report, FightLogDialog dialog)
	{
		startRevengeBattle(report, dialog);
	}

	/**
	 * The server refused the attack; status says why.
	 */
	public void showAttackStatus(String name, String status)
	{
		runOnUiThread(new ShowTextDialogRunnable(this, R.string.cant_attack_now, name + " (" + status + ")"));
	}

	public void showErrorMessage(String name, String status)
	{
		showAttackStatus(name, status);
	}

	// Facebook

	public void connectFacebook()
	{
		FacebookManager.getInstance().setRequestMode(1);
		FacebookManager.getInstance().login();
	}

	/**
	 * Invites Facebook friends.
	 */
	public void startMatch()
	{
		FacebookManager.getInstance().setRequestMode(4);
		FacebookManager.getInstance().inviteFriends();
	}

	public void signOutFacebook()
	{
		FacebookManager.getInstance().logout(this);
		ServerApi.updateGooglePlusOrFbMap("", "fb", new SignOutCallback(this));
	}

	/**
	 * Signed out: the player is told.
	 */
	public void postOnUi()
	{
		runOnUiThread(new ShowSignedOutToast(this));
	}

	/**
	 * Links the Facebook account to the player; the server's answer says whether another player
	 * already has it (StatusCallback).
	 */
	public void syncFacebookUser(String facebookId, String userName, String profileUrl, String email, String friendIds)
	{
		UserDataManager.getInstance().userData.fbFriends = friendIds;
		showLoadingMaybeUi("", true);
		ServerApi.updateGooglePlusOrFbMap(facebookId, "fb", new StatusCallback(this, facebookId));
	}

	/**
	 * The friends the server sent replace the friend list; the player stays in it.
	 */
	public void applyResponse(JSONObject response)
	{
		JSONArray friends = response.optJSONArray("friends");
		if (friends == null)
			return;
		PlayerProfile profile = UserDataManager.getInstance().userData;
		profile.friends.clear();
		try
		{
			for (int i = 0; i < friends.length(); i++)
				profile.friends.add(new Opponent(friends.getJSONObject(i)));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		profile.friends.add(profile.selfInfo);
		profile.sortFriends();
	}

	/**
	 * The account was linked: the Facebook session counts as open and its friends are taken.
	 */
	public void applyRestoreData(JSONObject data)
	{
		FacebookManager.getInstance().sessionOpen = true;
		applyResponse(data);
	}

	// Google+

	public void startGoogleSignIn()
	{
		if (plusEnabled)
			plusClient.connect();
		else
			showDialog(15);
	}

	public void resolveSignInError()
	{
		startGoogleSignIn();
	}

	public void resetPlusAccount()
	{
		if (plusClient.isConnected())
		{
			plusClient.clearDefaultAccount();
			plusClient.disconnect();
		}
		runOnUiThread(new ShowSignedOutToast(this));
	}

	/**
	 * Once signed in, the Google+ account is sent to the server, which may offer to restore
	 * another player that has it (RestoreStatusCallback).
	 */
	public void uploadPlusProfile()
	{
		if (plusClient.isConnected())
		{
			userId = plusClient.getAccountName();
			ServerApi.updateGooglePlusOrFbMap(userId, "gplus", new RestoreStatusCallback(this));
		}
	}

	public void setPlusOneButton(PlusOneButton button)
	{
		plusOneButton = button;
		plusOneButton.initialize(getString(R.string.market_url_2) + getPackageName(), new PlusOneClickListener(this));
	}
}
