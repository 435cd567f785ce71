/*
 * Drives the barracks, spell factory and smithy through their on-screen dialogs and checks queue
 * contents, resource 3 before and after, feathers spent on speed-ups, and what survives a restart.
 * Each test builds a village with Village.start, opens a building's action with open, then taps
 * cards and buttons found by walking the dialog's actor tree with descendants and priceButton.
 * Time passes through host.frames, at 60 frames per game second. inCamp checks both the user data
 * and the map for the trained soldiers.
 */
package garteto.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.view.flingview.SoldierCard;
import com.calnoria.android.view.flingview.SpellTrainingItem;
import com.calnoria.android.view.flingview.UnitTrainingItem;
import com.calnoria.viking.R;
import com.calnoria.android.game.viking.activity.Start;

import garteto.battle.EnergyManager;
import garteto.battle.GamePreferences;
import garteto.battle.ResourceHelper;
import garteto.battle.UserDataManager;
import garteto.game.GameDriver;
import garteto.game.GameStage;
import garteto.model.Soldier;

import gameserver.GameServer;
import host.GameHost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The army jobs: training soldiers in the barracks, brewing spells, researching upgrades in the smithy. */
@RunWith(RobolectricTestRunner.class)
public class ArmyJobTest
{
	/**
	 * The rule sets up a fresh game server and game for each test; its server is reached through
	 * the field below.
	 */
	@Rule public final GameDriver game = new GameDriver();

	/**
	 * This initializer reads game.server, so it depends on game being declared, and so
	 * initialized, above it.
	 */
	private final GameServer server = game.server;

	@Test
	public void trainQueuesSoldiersCancelsOneAndTheRestEndInTheCamp() throws Exception
	{
		GameHost host = Village.start(server, 20, "6", "8");
		open(host, "barrack", 22);
		TrainDialog dialog = TrainDialog.instance;
		// The loop keeps the last card named Footman; if no card has that name, footman stays null
		// and the next tap fails with a NullPointerException.
		SoldierCard footman = null;
		for (Object card : dialog.getCards())
			if (((SoldierCard) card).getStats().name.equals("Footman"))
				footman = (SoldierCard) card;
		for (int i = 0; i < 3; i++)
			GameDriver.tap(footman.getSoldierImage());
		// Three taps queue three footmen against the capacity of 20 shown on the label.
		assertEquals("TRAIN 3/20", dialog.getTrainLabel().getText().toString());
		// At 25 each, 3 footmen take 75 off the 1000 of resource 3, leaving 925.
		assertEquals(1000 - 3 * 25, (int) ResourceHelper.getStored(3));

		// a tap on the queue's card cancels one and gives its price back
		GameDriver.tap(dialog.findActor("3"));
		// Cancelling one leaves 2 queued and refunds 25, so 950 remain.
		assertEquals(2, dialog.getTrainQueue().totalUnitsQueued());
		assertEquals(1000 - 2 * 25, (int) ResourceHelper.getStored(3));

		// the first is trained in its 20 s and goes to the camp; the last is sped up for feathers
		host.frames(21 * 60);
		// The 21 * 60 frames are 21 s, one second past the first footman's 20 s of training.
		assertEquals(1, inCamp());
		// The speed-up dialog needs the 30 frames below to show before its yes button can be
		// tapped.
		GameDriver.tap(dialog.getSpeedUpButton());
		host.frames(30);
		GameDriver.tap(((SpeedupDialog) SpeedupDialog.instance).yesButton);
		assertEquals(2, inCamp());
		assertEquals(0, dialog.getTrainQueue().totalUnitsQueued());
		// Finishing the queue early costs feathers; the balance left is 18.
		assertEquals(18, UserDataManager.getInstance().userData.feathers);
	}

	/**
	 * Two footmen and a bowman trained in the barracks, the first one done: after a restart it is in
	 * the camp and the other two are still in training.
	 */
	@Test
	public void trainedAndQueuedSoldiersAreKeptOverARestart() throws Exception
	{
		GameHost host = Village.start(server, 20, "6", "8");
		open(host, "barrack", 22);
		// The outer loop's order sets the queue order, so the two footmen come before the bowman;
		// the inner loop taps every card matching the name.
		for (String name : new String[] { "Footman", "Footman", "Bowman" })
			for (Object card : TrainDialog.instance.getCards())
				if (((SoldierCard) card).getStats().name.equals(name))
					GameDriver.tap(((SoldierCard) card).getSoldierImage());
		assertEquals("TRAIN 3/20", TrainDialog.instance.getTrainLabel().getText().toString());
		// the first is trained in its 20 s; the game keeps the army for its syncs within 5 s
		host.frames(26 * 60);
		// The 26 * 60 frames are 20 s for the first footman plus the 5 s within which the game
		// syncs the army, with one second to spare.
		assertEquals(1, inCamp());

		// The stage is kept so the wait below can tell the restarted game's stage from this one.
		GameStage before = GameStage.instance;
		host = Start.restart(server);
		// Waits for a new stage with the village's 5 buildings loaded from the server.
		assertTrue(host.frameUntil(() -> GameStage.instance != before && GameStage.instance.buildings.size() == 5, 60000));
		assertEquals(1, inCamp());
		open(host, "barrack", 22);
		// The two that were still queued come back after the restart, shown as 2/20.
		assertEquals("TRAIN 2/20", TrainDialog.instance.getTrainLabel().getText().toString());
	}

	/** The building's action (the barracks' Train, ...), tapped on the screen. */
	private static void open(GameHost host, String type, int action)
	{
		// A tap on the building's grid selects it; the HUD then needs the 30 frames below to show
		// the building's action buttons.
		GameDriver.tap(Village.building(type).getGrid());
		host.frames(30);
		// action is the id of the HUD button to tap, as findButtonById takes it.
		GameDriver.tap(GameStage.instance.hud.findButtonById(action));
		host.frames(3);
	}

	@Test
	public void spellsBrewInTheFactoryAndWaitThereReady() throws Exception
	{
		GameHost host = Village.start(server, 20, "14");
		open(host, "spell_building", 26);
		SpellFactoryDialog dialog = SpellFactoryDialog.instance;
		SpellTrainingItem lightning = null;
		// Walks every nested actor of the dialog and keeps the last Lightning item found.
		for (Object item : descendants(dialog))
			if (item instanceof SpellTrainingItem && ((SpellTrainingItem) item).getSpellData().name.equals("Lightning"))
				lightning = (SpellTrainingItem) item;
		GameDriver.tap(lightning.getSpellIcon());
		GameDriver.tap(lightning.getSpellIcon());
		assertEquals(2, dialog.model.totalEntryCount());
		// Two spells at 150 each leave 1000 - 300 = 700.
		assertEquals(1000 - 2 * 150, (int) ResourceHelper.getStored(3));

		// a tap on the queue's card cancels one and gives its price back
		GameDriver.tap(dialog.findActor("3"));
		assertEquals(1, dialog.model.totalEntryCount());
		// One spell is cancelled and refunded, leaving 850.
		assertEquals(1000 - 150, (int) ResourceHelper.getStored(3));

		// it is brewed in its 60 s; the next one is sped up for feathers
		host.frames(61 * 60);
		// The 61 * 60 frames are one second past the 60 s brew, so one spell is done and stored.
		assertEquals(1, UserDataManager.getInstance().getStats().spells.size());
		GameDriver.tap(lightning.getSpellIcon());
		// With a new spell queued, the price button opens the speed-up for it.
		GameDriver.tap(priceButton(dialog));
		host.frames(30);
		GameDriver.tap(((SpeedupDialog) SpeedupDialog.instance).yesButton);
		assertEquals(2, UserDataManager.getInstance().getStats().spells.size());
		assertEquals(0, dialog.model.totalEntryCount());
		assertEquals(18, UserDataManager.getInstance().userData.feathers);
	}

	@Test
	public void researchInTheSmithyRaisesTheSoldiersLevel() throws Exception
	{
		GameHost host = Village.start(server, 20, "6", "15");
		open(host, "soldier_upgrade", 23);
		UpgradeDialog2 dialog = UpgradeDialog2.instance;
		UnitTrainingItem footman = null;
		for (Actor actor : descendants(dialog))
			if (actor instanceof UnitTrainingItem && ((UnitTrainingItem) actor).isSoldier() && ((UnitTrainingItem) actor).getSoldierData().name.equals("Footman"))
				footman = (UnitTrainingItem) actor;
		GameDriver.tap(footman.getIcon());
		GameDriver.tap(priceButton(dialog));
		host.frames(30);
		// A running research is shown by EnergyManager being active.
		assertTrue(EnergyManager.getInstance().active);
		// Starting the footman research costs 100 of resource 3, leaving 900.
		assertEquals(1000 - 100, (int) ResourceHelper.getStored(3));
		// kept for the server's next sync under the soldier type it raises
		assertEquals("4", new JSONObject(GamePreferences.getInstance().getSoldierUpgradeSynced()).getJSONObject("soldier_upgrade_data")
				.getString("current_upgrade_id"));

		// back in the list the running research shows; it is finished now for feathers
		for (Actor actor : descendants(dialog))
			if (actor instanceof TextButton && ((TextButton) actor).getText().toString().equals("Back"))
				GameDriver.tap(actor);
		// The title is checked against the app's string resource rather than a literal, so the
		// test keeps passing if that text changes.
		assertEquals(VikingGame.getInstance().activity.getString(R.string.upgrade_in_progress), dialog.getTitleLabel().getText().toString());
		GameDriver.tap(priceButton(dialog));
		host.frames(30);
		GameDriver.tap(((SpeedupDialog) SpeedupDialog.instance).yesButton);
		// Finishing the research early stops EnergyManager and raises the footman type "4" from
		// level 1 to 2.
		assertFalse(EnergyManager.getInstance().active);
		assertEquals(2, (int) UserDataManager.getInstance().getStats().soldierLevels.get("4"));
		assertEquals(18, UserDataManager.getInstance().userData.feathers);
	}

	@Test
	public void aResearchTheServerKeptGoesOnWithItsTimeLeft() throws Exception
	{
		// A research on type "4" with 3 s left, as the server hands it back at login.
		JSONObject research = new JSONObject("{current_upgrade_id: '4', left_time: 3, levels: [{type_id: '4', l: 1}, {type_id: '2', l: 1}]}");
		GameHost host = Village.start(server, 0, new JSONObject().put("soldier_upgrade_data", research), "6", "15");
		assertTrue(EnergyManager.getInstance().active);
		// The time left is at most 3, so the game did not restart the timer from full.
		assertTrue(EnergyManager.getInstance().getRemaining() <= 3);
		// Runs frames until the research ends on its own, bounded by the 10000 limit; the level
		// then goes from 1 to 2.
		assertTrue(host.frameUntil(() -> !EnergyManager.getInstance().active, 10000));
		assertEquals(2, (int) UserDataManager.getInstance().getStats().soldierLevels.get("4"));
	}

	/** The dialog's top button that shows a price (a label and a resource icon). */
	private static Button priceButton(Group dialog)
	{
		// Keeps the last Button in depth-first order that has exactly two children, a label and an
		// icon; returns null if there is none.
		Button top = null;
		for (Actor actor : descendants(dialog))
			if (actor instanceof Button && ((Button) actor).getChildren().size == 2)
				top = (Button) actor;
		return top;
	}

	/** The dialog's actors, its children's children and so on. */
	private static List<Actor> descendants(Group group)
	{
		// Builds the list depth first, with each child added before its own children.
		List<Actor> all = new ArrayList<Actor>();
		for (Actor child : group.getChildren())
		{
			all.add(child);
			if (child instanceof Group)
				all.addAll(descendants((Group) child));
		}
		return all;
	}

	/** Soldiers trained into the village's camp, each also standing on the map. */
	private static int inCamp()
	{
		// Counts the soldiers whose uiId is the camp's userItemId.
		int count = 0;
		for (Object soldier : UserDataManager.getInstance().getStats().soldiers)
			if (((Soldier) soldier).uiId.equals(Village.building("camp").data.userItemId))
				count++;
		// The count must equal the number of actors placed on the map, so every soldier in the
		// camp is also on the map and nothing else is placed.
		assertEquals(count, GameStage.instance.getPlacedItems().size());
		return count;
	}
}
