/*
 * Shows the games of one category. The category name from the "catalog" extra is requested through
 * AppMarketCatalogTask, and its result is read back from the SessionManager cache under that same
 * name. The result is then copied into the games list that the adapter shows. Icons arrive
 * separately through onIconLoaded, each one bound to its row holder. Tapping a row opens the
 * market details for that game's app_package.
 */
package com.taldetor.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import garteto.api.AppMarketCatalogTask;
import garteto.api.RequestController;
import garteto.api.SessionManager;
import garteto.api.TaskCallback;
import garteto.resources.ActivityTracker;
import garteto.resources.NetworkUtils;
import garteto.resources2.ResourceIds;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The games of one catalogue category (extra "catalog"), with their icons; a game opens its market
 * page.
 */
public class OtherGamesListActivity extends Activity implements IconCallback {

	/**
	 * The list is shared with the adapter. It is only changed on the UI thread, each time followed
	 * by notifyDataSetChanged.
	 */
	private final ArrayList games = new ArrayList();
	private OtherGamesAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityTracker.setupWindow(this);
		ActivityTracker.trackCreate(this);

		final String catalog = getIntent().getStringExtra("catalog");

		ListView list = new ListView(this);
		// The activity passes itself as the IconCallback, so icon downloads report back to
		// onIconLoaded.
		adapter = new OtherGamesAdapter(this, ResourceIds.LayoutIds.si_common_othergames_list_item, games, this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				NetworkUtils.openUrl(OtherGamesListActivity.this,
						"market://details?id=" + adapter.getGame(position).optString("app_package"));
			}
		});
		setContentView(list);

		new AppMarketCatalogTask(SessionManager.getInstance(), new TaskCallback() {
			@Override
			public void onComplete(RequestController controller) {
				// The cache is read on the callback's thread, with the category name given to
				// requestApp as the key. The array is captured as final for the UI runnable.
				final JSONArray catalogGames = (JSONArray) SessionManager.getInstance().getCache().get(catalog);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showGames(catalogGames);
					}
				});
			}

			@Override
			public void onError(RequestController controller, Exception e) {
			}
		}).requestApp(catalog);
	}

	private void showGames(JSONArray catalogGames) {
		// A null array, meaning nothing is cached under the category, leaves the current list
		// unchanged.
		if (catalogGames == null) {
			return;
		}
		// Clearing first makes a repeated load replace the list rather than append to it.
		games.clear();
		for (int i = 0; i < catalogGames.length(); i++) {
			// optJSONObject yields null for elements that are not objects, and those are skipped:
			// [{...}, 5, {...}] gives two games.
			JSONObject game = catalogGames.optJSONObject(i);
			if (game != null) {
				games.add(game);
			}
		}
		// Without this notice the ListView would go on showing the old rows.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onIconLoaded(final IconResult result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This runs on the UI thread because views may only change there. A null drawable,
				// from a failed download, clears the icon.
				result.holder.icon.setImageDrawable(result.drawable);
			}
		});
	}
}
