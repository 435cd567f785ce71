package garteto.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calnoria.android.game.viking.VikingGame;

import garteto.model.Cage;
import garteto.model.PlayerProfile;
import garteto.model.SoldierData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The smithy researches one soldier type at a time; when the time is up the type goes up a level. */
@RunWith(RobolectricTestRunner.class)
public class EnergyManagerTest
{
	@Test
	public void aResearchEndsWhenItsTimeIsUpAndRaisesTheSoldiersLevel() throws Exception
	{
		new VikingGame(null);
		UserDataManager manager = new UserDataManager();
		manager.userData = new PlayerProfile();
		manager.userData.cage = new Cage();
		ReflectionHelpers.setStaticField(UserDataManager.class, "instance", manager);
		manager.getStats().soldierLevels.put("2", 1);
		SoldierData archers = new SoldierData(new JSONObject("{\"type_id\": \"2\", \"level\": 1, \"upgrade_time\": 60}"));

		// A research that the server kept with 30 of its 60 seconds left goes on.
		EnergyManager research = EnergyManager.getInstance();
		research.setTask(archers);
		manager.getStats().soldierUpgradeLeftTime = 30;
		research.start();
		research.update(0.1f);
		assertTrue(research.active);
		assertTrue(research.getRemaining() > 0 && research.getRemaining() <= 30);
		assertEquals(1, (int) manager.getStats().soldierLevels.get("2"));

		// With no time left it ends on the next frame and the archers are level 2.
		manager.getStats().soldierUpgradeLeftTime = 0;
		research.start();
		research.update(0.1f);
		assertFalse(research.active);
		assertNull(research.getTask());
		assertEquals(2, (int) manager.getStats().soldierLevels.get("2"));
	}
}
