/*
 * Each test launches the game for a freshly seeded village through Start.launch, steps the
 * GameHost with frameUntil or frames until a condition holds, and clicks buttons on dialogs found
 * through GameDriver.showing or ShadowDialog. Results are read back from shared singletons:
 * VikingGame.getInstance(), LanguageDialog.instance and GamePreferences.getInstance(). A restart
 * shows in Robolectric's shadows as an alarm for MainActivity followed by the process being
 * killed. The helpers at the end set the connectivity the game sees and find the restart prompt
 * among the shown dialogs.
 */
package com.calnoria.android.game.viking;

import static garteto.game.GameDriver.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Process;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.calnoria.android.game.viking.activity.MainActivity;
import com.calnoria.android.game.viking.activity.Start;
import com.calnoria.android.game.viking.toppanel.LanguageDialog;
import com.calnoria.viking.R;

import garteto.battle.GamePreferences;
import garteto.campaign.ConfirmDialog;
import garteto.campaign.ServerErrorDialog;
import garteto.campaign.ShareDialog;
import garteto.game.GameDriver;
import garteto.loading.GameScreen;
import garteto.loading.LoadingScreen2;

import gameserver.GameServer;
import host.GameHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

/** The game's screen switch, its network and server error dialogs, the top panel, and exit. */
@RunWith(RobolectricTestRunner.class)
public class VikingGameJobTest
{
	@Rule public final GameDriver game = new GameDriver();

	/**
	 * Field initialisers run in text order, so this line must stay below the rule field; above it,
	 * game would still be null here.
	 */
	private final GameServer server = game.server;

	/**
	 * The black overlay first sits on the loading screen's stage while fading in (alpha below 1).
	 * When the screen switches it moves to the game screen's stage nearly opaque. After 15 more
	 * frames it has faded to 0, been removed and had the field cleared.
	 */
	@Test
	public void switchToTheVillageFadesThroughBlack() throws Exception
	{
		GameHost host = Start.launch(server, Start.seedVillage(server));
		// This local VikingGame hides the GameDriver rule field of the same name for the rest of
		// the method.
		VikingGame game = VikingGame.getInstance();
		assertTrue(host.frameUntil(() -> game.blackOverlay != null, 60000));
		LoadingScreen2 loading = (LoadingScreen2) game.getScreen();
		assertSame(loading.getStage(), game.blackOverlay.getStage());
		assertTrue(game.blackOverlay.getColor().a < 1);

		assertTrue(host.frameUntil(() -> game.getScreen() instanceof GameScreen, 2000));
		// Kept in a local because the field is set to null once the fade ends, and the last checks
		// still need the actor.
		Image overlay = game.blackOverlay;
		assertSame(((GameScreen) game.getScreen()).getStage(), overlay.getStage());
		assertTrue(overlay.getColor().a > 0.9f);
		assertNull(game.getMainScreen());
		host.frames(15);
		assertEquals(0, overlay.getColor().a, 0);
		assertNull(overlay.getParent());
		assertNull(game.blackOverlay);
	}

	/**
	 * With the server stopped after launch, the login gets no answer and the error_unknown dialog
	 * appears. Its buy button restarts the app: an alarm whose intent names this activity's
	 * component, then the process killed.
	 */
	@Test
	public void failedLoginOffersQuitOrRestart() throws Exception
	{
		GameHost host = Start.launch(server, Start.seedVillage(server));
		server.stop();
		assertTrue(host.frameUntil(() -> showing(R.string.error_unknown) != null, 60000));

		showing(R.string.error_unknown).getBuyButton().performClick();
		MainActivity activity = VikingGame.getInstance().activity;
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		assertEquals(activity.getComponentName(), shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getComponent());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// Started again so the server runs for whatever follows this test.
		server.start();
	}

	/**
	 * Going offline once the village is shown opens the R.string.error dialog, and its skip button
	 * leaves it open while there is still no connection.
	 */
	@Test
	public void lostConnectionShowsTheNetworkDialogUntilItIsBack() throws Exception
	{
		GameHost host = Start.launch(server, Start.seedVillage(server));
		assertTrue(host.frameUntil(() -> VikingGame.getInstance().getScreen() instanceof GameScreen, 60000));
		assertNull(showing(R.string.error));
		connect(false);
		// One frame lets the game react to the broadcast and show the dialog.
		host.frames(1);
		ConfirmDialog dialog = showing(R.string.error);
		dialog.getSkipButton().performClick();
		assertTrue(dialog.isShowing());

		// back online: the network dialog closes and the server error dialog offers to try again
		connect(true);
		host.frames(1);
		assertFalse(dialog.isShowing());
		Dialog error = ShadowDialog.getLatestDialog();
		assertTrue(error instanceof ServerErrorDialog && error.isShowing());
		error.findViewById(R.id.btn_retry).performClick();
		assertFalse(error.isShowing());

		// a start without a connection (nothing told of a change)
		online(false);
		// With no broadcast sent, the game can only learn of the missing connection by checking
		// when it starts, so this shows the start check opens the dialog by itself.
		Start.restart(server).frames(1);
		assertNotNull(showing(R.string.error));
	}

	/**
	 * The top panel opens on its own once the village is shown. Toggling notifications writes
	 * false to GamePreferences at once. Choosing another language stores it and opens a restart
	 * prompt, whose buy button only closes it and whose skip button restarts the app.
	 */
	@Test
	public void topPanelStoresNotificationsAndANewLanguageAsksToRestart() throws Exception
	{
		GameHost host = Start.launch(server, Start.seedVillage(server));
		assertTrue(host.frameUntil(() -> VikingGame.getInstance().getScreen() instanceof GameScreen && LanguageDialog.instance.isShowing(), 60000));
		LanguageDialog panel = LanguageDialog.instance;
		// a panel at the screen's edge: touches beside it still reach the village
		assertTrue((panel.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) != 0);
		ToggleButton notifications = (ToggleButton) panel.findViewById(R.id.toggleBtn_notification);
		assertTrue(notifications.isChecked());
		notifications.performClick();
		assertFalse(GamePreferences.getInstance().isNotificationsOn());
		Spinner languages = (Spinner) panel.findViewById(R.id.spinner_language);
		assertEquals("English", languages.getSelectedItem());
		// A frame runs before the check so that a prompt posted for the initial "English"
		// selection would already be showing; none may appear for it.
		host.frames(1);
		assertNull(restartDialog());

		languages.setSelection(3);
		host.frames(1);
		assertEquals("de", GamePreferences.getInstance().getNewLanguageVersion());
		restartDialog().getBuyButton().performClick();
		assertNull(restartDialog());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		// A second change opens the prompt again, so declining once does not stop later prompts.
		languages.setSelection(4);
		host.frames(1);
		restartDialog().getSkipButton().performClick();
		assertNotNull(shadowOf((AlarmManager) VikingGame.getInstance().activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		panel.findViewById(R.id.btnSkip).performClick();
		assertFalse(panel.isShowing());
	}

	/**
	 * Back is sent as a full press, down then up, and the loading dialog answers with a
	 * ShareDialog. Cancel closes it and leaves the activity running; quit after showExitDialog
	 * finishes the activity.
	 */
	@Test
	public void backOnTheLoadingDialogAsksToQuit() throws Exception
	{
		GameHost host = Start.launch(server, Start.seedVillage(server));
		assertTrue(host.frameUntil(() -> VikingGame.getInstance().getScreen() instanceof GameScreen, 60000));
		VikingGame game = VikingGame.getInstance();
		game.showLoadingDialog(null);
		game.loadingDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.loadingDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit instanceof ShareDialog && exit.isShowing());

		exit.findViewById(R.id.btn_cancel).performClick();
		assertFalse(exit.isShowing());
		assertFalse(game.activity.isFinishing());
		game.showExitDialog();
		exit.findViewById(R.id.btn_quit).performClick();
		assertTrue(game.activity.isFinishing());
	}

	/** The connection turned on or off, as the system tells the app. */
	private static void connect(boolean on)
	{
		// The active network is set before the broadcast so that receivers reading
		// ConnectivityManager on CONNECTIVITY_ACTION already see the new state.
		online(on);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private static void online(boolean on)
	{
		// On, the active network is a connected Wi-Fi NetworkInfo; off, there is no active network
		// at all, which is how ConnectivityManager reports being offline.
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
	}

	/** Dialog 9 (a new language is used after a restart), if it is open. */
	private static ConfirmDialog restartDialog()
	{
		// Searches every dialog shown during the test for a showing ConfirmDialog whose skip
		// button reads R.string.restart, since other prompts share that class. Returns null when
		// none is open.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof ConfirmDialog && dialog.isShowing() && ((ConfirmDialog) dialog).getSkipButton().getText().toString()
					.equals(VikingGame.getInstance().activity.getString(R.string.restart)))
				return (ConfirmDialog) dialog;
		return null;
	}
}
