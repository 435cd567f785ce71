package garteto.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A placed item as the server sends it: where it stands, its upgrade state and its price list. */
@RunWith(RobolectricTestRunner.class)
public class Item2Test
{
	@Test
	public void readsPlacementUpgradeStateAndPricesFromJson() throws Exception
	{
		Item2 item = new Item2(new JSONObject("{\"user_item_id\":\"31\",\"item_id\":\"12\",\"user_cage_id\":\"5\","
				+ "\"pack_id\":\"2\",\"position\":\"dir:1,x:7,y:9\",\"width_in_tiles\":\"2\",\"height_in_tiles\":\"2\","
				+ "\"upgrade_width\":3,\"upgrade_height\":3,\"state\":2,\"state_change_time\":40,"
				+ "\"price\":100,\"item_prices\":[{\"count\":1,\"price\":100},{\"count\":2,\"price\":250,\"price_currency\":\"elixir\"}]}"));

		// "dir:1" is the unmirrored side; the grid cell is also the start cell a move returns to.
		assertFalse(item.flipped);
		assertEquals(7, item.gridX);
		assertEquals(9, item.startY);
		// Both upgrade sizes are set, so they replace the footprint.
		assertEquals(3, item.widthInTiles);
		assertEquals(3, item.heightInTiles);

		// Level 2 is upgrading with 40 s left, and a missing claim flag reads unclaimed.
		assertEquals(2, item.state);
		assertEquals(40, item.stateChangeTime);
		assertFalse(item.stateChangeClaimed);

		// The second copy of this item costs the entry for count 2; a count with no entry has none.
		assertEquals(250, item.findPrice(2).price);
		assertEquals("elixir", item.findPrice(2).priceCurrency);
		assertNull(item.findPrice(3));
	}
}
