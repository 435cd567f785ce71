package garteto.battle;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.calnoria.android.game.viking.VikingGame;

import garteto.model.IntQuad;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The campaign map opens levels one by one as the player wins them. */
@RunWith(RobolectricTestRunner.class)
public class CampaignProgressTest
{
	@Test
	public void winningTheHighestOpenLevelOpensTheNextOne() throws Exception
	{
		Gdx.files = new HeadlessFiles();
		final String[] loaded = new String[1];
		new VikingGame(null)
		{
			@Override
			public void loadLevel(JSONObject level)
			{
				loaded[0] = level.optString("name");
			}
		};
		CampaignProgress campaign = CampaignProgress.getInstance();
		campaign.loadProgress(new JSONArray("[[1, 3, 100, 200]]"), 2);
		assertEquals(2, campaign.getUnlockedLevel());
		assertEquals(3, campaign.getBestScore(1));

		campaign.startLevel(1);
		assertEquals("Pine Ridge", loaded[0]);
		campaign.setOffsetX(50);
		campaign.setOffsetY(80);
		campaign.recordResult(2, 70, 30);
		campaign.onLevelCompleted(2);
		assertEquals(3, campaign.getUnlockedLevel());
		IntQuad result = campaign.getCurrentResult();
		assertEquals(2, result.second);
		assertEquals(50, result.third);
		assertEquals(30, result.fourth);

		// Losing, or winning a level below the highest open one, opens nothing.
		campaign.startLevel(1);
		campaign.onLevelCompleted(0);
		campaign.startLevel(0);
		assertEquals("Fjord Camp", loaded[0]);
		campaign.onLevelCompleted(3);
		assertEquals(3, campaign.getUnlockedLevel());
	}
}
