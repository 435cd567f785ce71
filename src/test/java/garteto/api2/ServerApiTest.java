/*
 * Tests ServerApi against a local GameServer. The call helper turns each callback-based request
 * into a blocking wait on a CompletableFuture. ServerApi keeps its URL and user ids in static
 * fields, which the tests set before each call. One test follows a new player through login, map
 * items, a purchase and a sync, then checks the stored village. The other points ServerApi at a
 * stopped server and at a null URL, and expects onError.
 */
package garteto.api2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gameserver.GameServer;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Neither test restores ServerApi's static fields, so later code sees whatever values the last
 * test left.
 */
public class ServerApiTest
{
	/** The reply the callback got; an ExecutionException when onError was called. */
	private static JSONObject call(Consumer<ServerApi.ApiCallback> call) throws Exception
	{
		// The future completes once, from whichever callback runs.
		CompletableFuture<JSONObject> reply = new CompletableFuture<>();
		call.accept(new ServerApi.ApiCallback()
		{
			public void onSuccess(JSONObject response)
			{
				reply.complete(response);
			}

			public void onError(String message, Exception e)
			{
				// A failure completes the future exceptionally, so get throws an
				// ExecutionException whose cause is the exception passed to onError.
				reply.completeExceptionally(e);
			}
		});
		// If neither callback runs within 10 s, get throws a TimeoutException and the test fails.
		return reply.get(10, TimeUnit.SECONDS);
	}

	@Test
	public void startJobCallsRoundTrip() throws Exception
	{
		GameServer server = new GameServer();
		server.start();
		try
		{
			ServerApi.serverUrl = server.url();
			// The user id is cleared first, and the reply's first_time of 1 shows a new player was
			// created.
			ServerApi.userId = null;
			JSONObject profile = call(cb -> ServerApi.checkUser("-1", "0", cb));
			String userId = profile.getJSONObject("user_info").getString("uid");
			assertEquals(1, profile.getJSONObject("user_info").getInt("first_time"));
			// Later calls read these static ids, so they must be set before getMapItems and
			// buyItem.
			ServerApi.userId = userId;
			ServerApi.cageOwnerId = userId;
			// a new village's obstacles, one of each kind
			assertEquals(3, call(cb -> ServerApi.getMapItems(0, cb)).getJSONArray("values").length());

			// a building comes back with its item's definition; it is no map item (tree or stone)
			JSONObject item = call(cb -> ServerApi.buyItem("12", "dir:1,x:3,y:5", false, userId, "", cb)).getJSONObject("item");
			String itemId = item.getString("user_item_id");
			assertEquals("fire_tower", item.getString("type"));
			// The count is still 3 after the purchase, so buildings are kept apart from map items.
			assertEquals(3, call(cb -> ServerApi.getMapItems(0, cb)).getJSONArray("values").length());

			// The sync payload moves the bought item, by its user_item_id, to dir:0,x:7,y:2.
			String moved = "{\"items\":[{\"user_item_id\":\"" + itemId + "\",\"position\":\"dir:0,x:7,y:2\"}]}";
			String soldiers = "{\"soldier_data\":[{\"ui_id\":\"1\",\"soldiers\":[{\"type_id\":3,\"count\":4}]}]}";
			call(cb -> ServerApi.syncCageData(moved, "", "", soldiers, "", "", 0, cb));
			// A second checkUser returns the same uid and the stored village after the sync.
			JSONObject again = call(cb -> ServerApi.checkUser("-1", "0", cb));
			assertEquals(userId, again.getJSONObject("user_info").getString("uid"));
			JSONObject cage = again.getJSONObject("current_cage");
			JSONArray items = cage.getJSONArray("items");
			// The bought item is the last entry in the cage's items, now at its new position.
			assertEquals("dir:0,x:7,y:2", items.getJSONObject(items.length() - 1).getString("position"));
			// The soldier count of 4 sent in soldier_data is stored and returned as sent.
			assertEquals(4, cage.getJSONArray("soldier_data").getJSONObject(0).getJSONArray("soldiers").getJSONObject(0).getInt("count"));
		}
		finally
		{
			server.stop();
		}
	}

	@Test
	public void callWithServerDownEndsInOnError() throws Exception
	{
		GameServer server = new GameServer();
		server.start();
		// Starting and then stopping the server gives a URL whose port no longer accepts
		// connections.
		server.stop();
		// Both a dead server and a null URL must end in onError with an IOException.
		for (String url : new String[] {server.url(), null})
		{
			ServerApi.serverUrl = url;
			try
			{
				call(cb -> ServerApi.getMapItems(0, cb));
				// This line is reached only if onSuccess ran. The AssertionError is not an
				// ExecutionException, so it is not caught below.
				throw new AssertionError("no error from " + url);
			}
			catch (ExecutionException e)
			{
				assertTrue(e.getCause() instanceof java.io.IOException);
			}
		}
	}
}
