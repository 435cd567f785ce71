/*
 * Before each test a player is seeded with Start.seedVillage. The test launches the game as that
 * player through the GameDriver rule and opens a dialog by id on MainActivity. It follows the
 * chain of dialogs by taking ShadowDialog.getLatestDialog() after each click.
 */
package com.calnoria.android.game.viking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.battle.UserDataManager;
import garteto.campaign.FacebookConnectDialog;
import garteto.game.GameDriver;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The level-up dialog and what follows it (rating, the Google+ prompt), and Google+ sign-in, which
 * has no Play Services here.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelUpJobTest
{
	@Rule public final GameDriver game = new GameDriver();

	/**
	 * The seeded player's id, set in seed() before each test and used to read that player's record
	 * on the server.
	 */
	String me;

	@Before
	public void seed() throws Exception
	{
		me = Start.seedVillage(game.server);
	}

	@Test
	public void levelUpDialogAsksForARatingAtSevenAndForGooglePlusAtFiveWithoutAName() throws Exception
	{
		// The level is written on the server before launch, so the game loads level 7 and dialog 7
		// shows "7". Skipping it leads to the rating dialog, whose buy button starts an
		// ACTION_VIEW intent ending in this package's name.
		game.server.user(me).getJSONObject("user_info").put("level", 7);
		game.launch(me, true);
		MainActivity activity = VikingGame.getInstance().activity;
		activity.showDialog(7);
		Dialog levelUp = ShadowDialog.getLatestDialog();
		assertEquals("7", ((TextView) levelUp.findViewById(R.id.txt_level)).getText().toString());

		levelUp.findViewById(R.id.btnSkip).performClick();
		assertFalse(levelUp.isShowing());
		Dialog rating = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.rating_note), ((TextView) rating.findViewById(R.id.txtExplain)).getText().toString());
		rating.findViewById(R.id.btnBuy).performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().endsWith(activity.getPackageName()));

		// at level 5, a player still without a name is offered Google+ instead
		UserDataManager.getInstance().userData.level = 5;
		UserDataManager.getInstance().userData.nickname = "";
		activity.showDialog(7);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSkip).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof FacebookConnectDialog);
	}

	@Test
	public void googlePlusSignInSaysItIsNotAvailableAndLinksNothing() throws Exception
	{
		game.launch(me, true);
		VikingGame.getInstance().activity.showDialog(11);
		Dialog connect = ShadowDialog.getLatestDialog();
		connect.findViewById(R.id.google_sign_in_btn).performClick();
		assertFalse(connect.isShowing());

		Dialog notAvailable = ShadowDialog.getLatestDialog();
		assertTrue(notAvailable.isShowing());
		assertEquals("Google+ is not available on this device.", ((TextView) notAvailable.findViewById(R.id.txtExplain)).getText().toString());
		notAvailable.findViewById(R.id.btnSkip).performClick();
		assertFalse(notAvailable.isShowing());
		game.host.frames(3);
		assertFalse(game.server.user(me).getJSONObject("user_info").has("google_plus_id"));
	}
}
