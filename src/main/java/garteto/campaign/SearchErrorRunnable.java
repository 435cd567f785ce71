/*
 * Shows error dialog 1 with the JSON error's stack trace as its text. SearchResultsRunnable posts
 * it to the UI thread when the search reply can't be read.
 */
package garteto.campaign;

import org.json.JSONException;

import com.calnoria.android.game.viking.VikingGame;
import garteto.util.AppUtils;

class SearchErrorRunnable implements Runnable {

	final SearchResultsRunnable	owner;
	private final JSONException		error;

	SearchErrorRunnable(SearchResultsRunnable searchResultsRunnable, JSONException error) {
		this.owner = searchResultsRunnable;
		this.error = error;
	}

	@Override
	public void run() {
		VikingGame.getInstance().showErrorDialog(1,
				AppUtils.stackTraceToString(error));
	}
}
