/*
 * Builds a bare ListView in code and asks AppMarketSyncTask for the catalog. When the request
 * completes, the categories are read from the SessionManager's extras and handed to
 * CategoryListBinder on the UI thread. runOnUiThread keeps the binder on the UI thread whichever
 * thread calls onComplete. A failed request leaves the list empty.
 */
package com.taldetor.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.taldetor.android.AppConfig;

import garteto.api.AppMarketSyncTask;
import garteto.api.RequestController;
import garteto.api.SessionManager;
import garteto.api.TaskCallback;
import garteto.resources.ActivityTracker;
import garteto.resources2.ResourceIds;

/**
 * The other-games catalogue: the market's categories, loaded from the publisher server; a
 * category opens OtherGamesListActivity.
 */
public class OtherGamesActivity extends Activity {

	/**
	 * Market site the category images are read from ("images/<category>.png").
	 */
	public static String baseUrl = AppConfig.baseUrl;

	private CategoryListBinder binder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityTracker.setupWindow(this);
		ActivityTracker.trackCreate(this);

		ListView list = new ListView(this);
		list.setId(ResourceIds.ViewIds.si_app_category_list_view);
		setContentView(list);

		// The binder is created before the request starts, so it already exists when the callback
		// uses it.
		binder = new CategoryListBinder(this);
		new AppMarketSyncTask(SessionManager.getInstance(), new TaskCallback() {
			@Override
			public void onComplete(RequestController controller) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// With no extras in the session the list is left as it is.
						if (SessionManager.getInstance().getExtras() != null) {
							binder.showCategories(SessionManager.getInstance().getExtras().getCategories());
						}
					}
				});
			}

			// Errors are ignored, and the screen keeps its empty list.
			@Override
			public void onError(RequestController controller, Exception e) {
			}
		}).requestCatalog();
	}
}
