/*
 * Parses one server record for a placed item into Item2 and checks two things worked out from it.
 * One is the tile footprint, which the upgrade sizes replace. The other is the lookup of a price
 * by how many copies are owned.
 */
package garteto.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A placed item as the server sends it: its footprint after upgrades and its price list. */
@RunWith(RobolectricTestRunner.class)
public class Item2Test
{
	@Test
	public void footprintAndPricesFromJson() throws Exception
	{
		// Some keys come as quoted strings and others as plain numbers, so the parser must take
		// both; the footprint is 2 by 2 before the upgrade sizes of 3.
		Item2 item = new Item2(new JSONObject("{\"user_item_id\":\"31\",\"item_id\":\"12\",\"user_cage_id\":\"5\","
				+ "\"pack_id\":\"2\",\"position\":\"dir:1,x:7,y:9\",\"width_in_tiles\":\"2\",\"height_in_tiles\":\"2\","
				+ "\"upgrade_width\":3,\"upgrade_height\":3,\"state\":2,\"state_change_time\":40,"
				+ "\"price\":100,\"item_prices\":[{\"count\":1,\"price\":100},{\"count\":2,\"price\":250,\"price_currency\":\"elixir\"}]}"));

		// Both upgrade sizes are set, so they replace the footprint.
		assertEquals(3, item.widthInTiles);
		assertEquals(3, item.heightInTiles);

		// The second copy of this item costs the entry for count 2; a count with no entry has none.
		assertEquals(250, item.findPrice(2).price);
		// Only the count-2 entry names a currency.
		assertEquals("elixir", item.findPrice(2).priceCurrency);
		assertNull(item.findPrice(3));
	}
}
