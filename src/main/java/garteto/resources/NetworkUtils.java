/*
 * Static network helpers for the publisher screens. Images load either into an in-memory cache of
 * drawable constant states keyed by URL, or through a file cached under the external storage.
 * openInstallPage sends a tracking request through sendRequest, adds the referrer to the download
 * URL and opens it with openUrl. sendRequest runs each fetch on a new thread of its own and parses
 * the body as a JSON object.
 */
package garteto.resources;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.taldetor.android.Callback;
import com.taldetor.android.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import garteto.callback.JsonResponseCallback;
import garteto.download.ImageDownloader;
import garteto.imagecache.FileUtils;

import org.json.JSONObject;

/**
 * Network helpers of the publisher screens: the connectivity check, images loaded from a URL,
 * opening a web or market page, and fire-and-forget tracking requests.
 */
public class NetworkUtils {

	/**
	 * Prefix of every log line written by this class.
	 */
	private static final String TAG = NetworkUtils.class.getSimpleName() + " - ";

	/**
	 * Drawables already loaded through loadDrawable(url, true), by URL.
	 */
	private static final HashMap drawableCache = new HashMap();

	/**
	 * True when the active network is connected; false without one (or without a context).
	 */
	public static boolean isConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService may give null, which counts as not connected.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Loads the image at url; with useCache the drawable is kept by URL and handed out again.
	 * Null when the image cannot be fetched or decoded.
	 */
	public static Drawable loadDrawable(String url, boolean useCache) {
		if (useCache) {
			// The cache is shared across threads, so each read and write holds its lock. The fetch
			// itself runs outside the lock, so two callers may fetch the same URL at once.
			synchronized (drawableCache) {
				Drawable.ConstantState state = (Drawable.ConstantState) drawableCache.get(url);
				if (state != null) {
					// Each hit builds a fresh drawable from the cached state, so callers do not
					// share bounds or state.
					return state.newDrawable();
				}
			}
		}
		Drawable drawable = null;
		try {
			InputStream stream = ImageDownloader.openStream(url);
			try {
				// createFromStream returns null for data it cannot decode, which leaves drawable
				// null.
				drawable = Drawable.createFromStream(stream, url);
			} finally {
				stream.close();
			}
		} catch (Exception e) {
			Logger.e(TAG, "loadDrawable() failed for " + url, e);
		}
		// Only drawables with a constant state are cached. A failed load is never stored, so the
		// next call tries the network again.
		if (useCache && drawable != null && drawable.getConstantState() != null) {
			synchronized (drawableCache) {
				drawableCache.put(url, drawable.getConstantState());
			}
		}
		return drawable;
	}

	/**
	 * Loads the image at url; with useCache it is kept as the file cacheKey in cacheDir, a folder
	 * under the external storage, and read from there while the file exists.
	 */
	public static Drawable loadDrawable(String url, boolean useCache, String cacheDir, String cacheKey) {
		// Without caching, or without mounted external storage, this falls back to the in-memory
		// path with caching turned off.
		if (!useCache || !StorageUtils.isExternalStorageAvailable()) {
			return loadDrawable(url, false);
		}
		try {
			// The file sits at "/" + cacheDir + "/" + cacheKey, which ensureFile fetches or
			// reuses.
			File file = ImageDownloader.ensureFile(url, "/" + cacheDir + "/" + cacheKey, null);
			// createFromPath returns null for a file that is not an image.
			return Drawable.createFromPath(file.getAbsolutePath());
		} catch (Exception e) {
			Logger.e(TAG, "loadDrawable() failed for " + url, e);
			return null;
		}
	}

	/**
	 * Opens url in the app that shows it (browser or market); from a non-activity context the page
	 * opens in a new task.
	 */
	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK; an Activity opens the page in its own task.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Records the install click with the referral tracker, then opens the download page with the
	 * referral parameters as its "referrer", which the market hands to the installed app. The
	 * callback, when given, gets null once the page is opened.
	 */
	public static void openInstallPage(Context context, String downloadUrl, Callback callback, String description,
			String referrer, String appType, String appId) {
		Logger.d("openInstallPage() - ", appType, "_", appId, " ", description);
		// Sent on its own thread with no callback, so how it turns out never delays or stops
		// opening the page.
		sendRequest("http://tracker.example/referrer.php?" + referrer, null);
		String url = downloadUrl;
		try {
			// The separator depends on whether a query exists: "page" gets "?referrer=",
			// "page?a=1" gets "&referrer=". The referrer is URL-encoded as UTF-8.
			url += (downloadUrl.indexOf('?') < 0 ? "?" : "&") + "referrer=" + URLEncoder.encode(referrer, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this is not expected to run; if it did, the page would
			// open without a referrer.
			e.printStackTrace();
		}
		openUrl(context, url);
		if (callback != null) {
			callback.onResult(null);
		}
	}

	/**
	 * Fetches url on a thread of its own and hands the JSON answer to the callback there (null:
	 * nobody listens). A body that is not a JSON object, or a failed fetch, goes to onFailure.
	 */
	public static void sendRequest(final String url, final JsonResponseCallback callback) {
		// One new thread per request; the callback runs on that thread, not on the UI thread.
		new Thread() {
			@Override
			public void run() {
				JSONObject json;
				try {
					InputStream stream = ImageDownloader.openStream(url);
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					try {
						FileUtils.copyStream(stream, body);
					} finally {
						stream.close();
					}
					// A body that is not a JSON object makes the constructor throw, so it lands in
					// the same catch as a network error.
					json = new JSONObject(body.toString("UTF-8"));
				} catch (Exception e) {
					Logger.e(TAG, "sendRequest() failed for " + url, e);
					if (callback != null) {
						// onFailure gets null as its first argument, together with the exception.
						callback.onFailure(null, e);
					}
					// Returning here keeps onSuccess from running after a failure.
					return;
				}
				if (callback != null) {
					callback.onSuccess(json);
				}
			}
		}.start();
	}
}
