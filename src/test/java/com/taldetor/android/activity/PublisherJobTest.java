/*
 * Robolectric tests for the publisher-side screens: a notice dialog built only from intent extras,
 * the other-games category and game lists served by a local PublisherServer, the update prompt
 * opened by Start.start, and the crash screen opened after an uncaught exception on another
 * thread. Tests that need the publisher session start the app through Start and then poll with
 * await. Polling runs the main looper's queued work between checks, so callbacks posted there get
 * their turn. The session and game are process-wide singletons (SessionManager, VikingGame) that
 * Start sets up. Each PublisherServer is stopped in a finally block, so a failed assertion still
 * shuts it down.
 */
package com.taldetor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.activity.BirdlandExceptionActivity;
import com.calnoria.android.game.viking.activity.Start;

import java.net.UnknownHostException;
import java.util.List;
import java.util.function.BooleanSupplier;

import garteto.api.SessionManager;
import garteto.game.GameDriver;
import garteto.loading.GameScreen;
import garteto.resources2.ResourceIds;

import publisherserver.PublisherServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

/**
 * The publisher session that the app's start (the README's, Start) authenticates at the publisher's server
 * (stubs/server's stand-in), the screens it feeds, and the crash screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PublisherJobTest
{
	/** Runs the UI thread's work until the condition holds (at most 10 s). */
	public static void await(BooleanSupplier condition) throws InterruptedException
	{
		// The deadline is 10000 ms from now. The condition is checked before any idling, so a
		// condition that already holds returns at once without running the looper.
		long end = System.currentTimeMillis() + 10000;
		boolean met;
		// The assignment keeps the last check's result in met. If the deadline passes while the
		// condition is still false, the loop ends and the assertion below fails the test.
		while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end)
		{
			ShadowLooper.idleMainLooper();
			// The short sleep between idles gives background threads time to finish and post their
			// results.
			Thread.sleep(10);
		}
		assertTrue(met);
	}

	/** The list's rows, laid out on its screen. */
	private static ListView laidOut(ListView list)
	{
		// ListView creates its row views only during layout, so getChildCount and getChildAt
		// return nothing until it is measured and laid out. Both specs are EXACTLY, at 480 by 800.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	/** What runs without the session: the notice screen SessionParser opens by intent (e.g. internal storage full). */
	@Test
	public void noticeScreenShowsTheNoticeAndCloses()
	{
		// The target is named by its class name string, so the intent is built the same way a
		// caller outside the package would build it.
		Intent notice = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.taldetor.android.activity.InfoDialogActivity")
				.putExtra("title", "Error").putExtra("desc", "Not space left in Phone internal storage!")
				.putExtra("message", "Application needs internal storage for working properly.");
		InfoDialogActivity screen = Robolectric.buildActivity(InfoDialogActivity.class, notice).setup().get();
		assertEquals("Error", ((TextView) screen.findViewById(ResourceIds.ViewIds.info_dialog_title_id)).getText().toString());
		assertEquals("Not space left in Phone internal storage!", ((TextView) screen.findViewById(ResourceIds.ViewIds.info_dialog_desc_id)).getText().toString());
		assertEquals("Application needs internal storage for working properly.",
				((TextView) screen.findViewById(ResourceIds.ViewIds.info_dialog_body_text_id)).getText().toString());
		// Only the right button is expected to act on this screen. The left one must be hidden.
		assertEquals(View.GONE, screen.findViewById(ResourceIds.ViewIds.info_dialog_left_button_id).getVisibility());

		// A click on the right button finishes the activity, which isFinishing then reports.
		screen.findViewById(ResourceIds.ViewIds.info_dialog_right_button_id).performClick();
		assertTrue(screen.isFinishing());
	}

	/**
	 * The categories are seeded before the app starts. The screen's list then comes from the
	 * server's reply, and a row click opens the second screen with that category's games.
	 */
	@Test
	public void otherGamesShowTheMarketsCategoriesThenACategorysGames() throws Exception
	{
		PublisherServer server = Start.publisher(1);
		try
		{
			server.categories.put(new JSONObject("{id:1,category:'strategy',name:'Strategy',games:[{app_name:'Vikings',app_package:'com.calnoria.viking'}]}"));
			server.categories.put(new JSONObject("{id:2,category:'puzzle',name:'Puzzle',games:[{app_name:'Tiles',app_package:'com.example.tiles'},"
					+ "{app_name:'Blocks',app_package:'com.example.blocks'}]}"));
			// The app starts only after both categories are in place, so the server holds them by
			// the time the app asks.
			Start.startApp(server);
			// The category screen is opened only after the session is authenticated.
			await(() -> SessionManager.getInstance().isAuthenticated());

			OtherGamesActivity games = Robolectric.buildActivity(OtherGamesActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), OtherGamesActivity.class).putExtra("useToolbar", false)).setup().get();
			ListView categories = (ListView) games.findViewById(ResourceIds.ViewIds.si_app_category_list_view);
			await(() -> categories.getAdapter() != null);
			laidOut(categories);
			// There is one row per seeded category, in the order they were put, so the row at
			// index 1 is the puzzle category.
			assertEquals(2, categories.getChildCount());
			View puzzle = categories.getChildAt(1);
			assertEquals("Puzzle", ((TextView) puzzle.findViewById(ResourceIds.ViewIds.si_app_category_text_id)).getText().toString());

			// Under Robolectric the click's intent is recorded, not run. The test takes it from
			// the shadow and builds the next activity from it.
			puzzle.performClick();
			Intent open = shadowOf(games).getNextStartedActivity();
			assertEquals(OtherGamesListActivity.class.getName(), open.getComponent().getClassName());
			OtherGamesListActivity list = Robolectric.buildActivity(OtherGamesListActivity.class, open).setup().get();
			// This screen has no list id. Its ListView is the first child of the content frame.
			ListView rows = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
			// The puzzle category lists two games, Tiles and Blocks, in the order the server sent
			// them.
			await(() -> rows.getAdapter().getCount() == 2);
			laidOut(rows);
			assertEquals("Tiles", ((TextView) rows.getChildAt(0).findViewById(ResourceIds.ViewIds.list_item_text)).getText().toString());
			assertEquals("Blocks", ((TextView) rows.getChildAt(1).findViewById(ResourceIds.ViewIds.list_item_text)).getText().toString());
			// The last request names the category by its key, puzzle, not by its id 2 or its
			// display name.
			assertEquals("/service/app-market/puzzle", server.requests.get(server.requests.size() - 1));
		}
		finally
		{
			server.stop();
		}
	}

	/**
	 * The README's start authenticates the publisher session at its stand-in; with a version older than the stand-in's latest
	 * it opens the update screen: Exit closes it, Update opens the market page.
	 */
	@Test
	public void startAuthenticatesThePublisherSessionAndAnOutdatedVersionOpensTheUpdateScreen() throws Exception
	{
		// Per the method comment, the version passed here is older than the server's latest, so
		// the update screen is opened as well as the game screen.
		Start.start(2);
		assertTrue(SessionManager.getInstance().isAuthenticated());
		assertTrue(VikingGame.getInstance().getScreen() instanceof GameScreen);
		// The update screen's intent is taken from the application's shadow, not from an
		// activity's shadow.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(UpdateAvailableActivity.class.getName(), started.getComponent().getClassName());

		UpdateAvailableActivity update = Robolectric.buildActivity(UpdateAvailableActivity.class, started).setup().get();
		assertEquals("Update Vikings", ((TextView) update.findViewById(ResourceIds.ViewIds.info_dialog_title_id)).getText().toString());
		assertEquals("Version 2 is out", ((TextView) update.findViewById(ResourceIds.ViewIds.info_dialog_desc_id)).getText().toString());
		update.findViewById(ResourceIds.ViewIds.info_dialog_left_button_id).performClick();
		assertTrue(update.isFinishing());

		// A fresh screen is built from the same intent, because the first one is already finishing
		// after Exit.
		update = Robolectric.buildActivity(UpdateAvailableActivity.class, started).setup().get();
		update.findViewById(ResourceIds.ViewIds.info_dialog_right_button_id).performClick();
		// Update opens the market details page for the game's package, com.calnoria.viking.
		assertEquals("market://details?id=com.calnoria.viking", shadowOf(update).getNextStartedActivity().getDataString());
		assertTrue(update.isFinishing());
	}

	/**
	 * After the README's start, a crash on another thread opens the crash screen with its whole report, a long one with a
	 * host-lookup failure among its causes, and ends the process; a touch on Close ends the screen.
	 */
	@Test
	public void crashScreenShowsTheReportAndCloses() throws Exception
	{
		Start.start(1);
		// crash(60) recurses 61 levels before it throws, so the report is long and ends with the
		// host-lookup cause.
		Thread thread = new Thread(() -> crash(60));
		thread.start();
		// The uncaught-exception handler runs on the crashing thread before the thread dies. After
		// join, the crash screen's intent and the process kill have already been recorded.
		thread.join();
		Intent crash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BirdlandExceptionActivity.class.getName(), crash.getComponent().getClassName());
		// ShadowProcess records the kill instead of ending the test process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		Activity screen = Robolectric.buildActivity(BirdlandExceptionActivity.class, crash).setup().get();
		List<TextView> texts = GameDriver.views(screen.findViewById(android.R.id.content), TextView.class);
		// The three text views are expected in order. The report is at index 1 and the Close label
		// at index 2.
		assertEquals(3, texts.size());
		String report = texts.get(1).getText().toString();
		// The report begins the way a printed stack trace does: the exception's class and message,
		// then its first frame.
		assertTrue(report.startsWith("java.lang.IllegalStateException: boom\n\tat "));
		assertTrue(report.contains("Caused by: java.net.UnknownHostException: nowhere"));
		assertEquals("Close", texts.get(2).getText().toString());
		assertFalse(screen.isFinishing());
		GameDriver.tapView(texts.get(2));
		assertTrue(screen.isFinishing());
	}

	/**
	 * Each level calls the next with depth minus one. At depth zero it throws an
	 * IllegalStateException whose cause is an UnknownHostException, so every level's frame ends up
	 * in the trace.
	 */
	private static void crash(int depth)
	{
		if (depth == 0)
			throw new IllegalStateException("boom", new UnknownHostException("nowhere"));
		crash(depth - 1);
	}
}
