package garteto.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import garteto.api2.ServerApi;
import garteto.model.BuildingStats;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shop catalogue the server sends: its items, their levels, and the limits of categories. */
@RunWith(RobolectricTestRunner.class)
public class ShopManager2Test
{
	@Test
	public void theCatalogueFindsAnItemAndItsLevels() throws Exception
	{
		ServerApi.serverUrl = null;
		ShopManager2 catalogue = ShopManager2.getInstance();
		final int[] told = new int[1];
		catalogue.setListener(() -> told[0]++);
		catalogue.onSuccess(new JSONObject("{\"values\": [{\"item_id\": \"7\", \"name\": \"Archer Tower\", \"max_value\": \"2\","
				+ " \"level\": 1, \"price\": 500, \"category\": \"defense\", \"locked\": 0, \"is_new\": 1, \"buy_exp\": 10,"
				+ " \"subcategory\": \"tower\", \"item_limit\": [], \"item_prices\": [],"
				+ " \"item_states\": [{\"state\": 2, \"state_change_cost\": 900}, {\"state\": 1, \"state_change_cost\": 400}]}],"
				+ " \"limits\": [{\"id\": 1, \"type\": \"defense\", \"min_level\": 1, \"max_level\": 5, \"max_count\": 4}]}"));
		assertTrue(ShopManager2.loaded);
		assertEquals(1, told[0]);

		assertEquals("Archer Tower", catalogue.findItemById("7").getName());
		ArrayList levels = catalogue.getItemVariants("7");
		assertEquals(2, levels.size());
		assertEquals(1, ((BuildingStats) levels.get(0)).state);
		assertEquals(900, ((BuildingStats) levels.get(1)).stateChangeCost);
		assertNull(catalogue.findItemById("8"));
		assertNull(catalogue.getItemVariants("8"));

		assertEquals(4, catalogue.findItemLimit("defense", 3).maxCount);
		assertNull(catalogue.findItemLimit("defense", 6));
		assertEquals(1, catalogue.getItemsByCategory("category.new", false).size());
	}
}
