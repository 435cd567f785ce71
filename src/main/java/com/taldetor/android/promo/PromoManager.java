/*
 * Keeps one process-wide list of promoted apps, fetched as JSON from the session's server and
 * picked from at random. loadPromoApps stores the raw answer, turns each "promo_apps" entry into a
 * PromoInfo and posts the new list to the handler's thread, which alone assigns promoApps.
 * getRandomApp returns null until a load has succeeded with at least one entry, and a failed
 * request leaves the previous list in place.
 */
package com.taldetor.android.promo;

import android.content.Context;
import android.os.Handler;

import java.net.URI;
import java.util.ArrayList;

import garteto.api.SessionManager;
import garteto.callback.JsonResponseCallback;
import garteto.resources.JsonStorage;
import garteto.resources.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromoManager {
	private static PromoManager instance;
	private final String marketUrl = "http://market.example/android/market";
	private final String promoUrl = "http://promo.example/android/promo/index.php";
	private final String responseKey = "promo_apps_response";
	private JsonStorage requester;
	private ArrayList promoApps = null;
	private Handler handler = null;
	private Context context = null;

	public PromoManager() {
		requester = new JsonStorage();
		// The Handler binds to the Looper of the thread that first calls getInstance, so that
		// thread needs a Looper and is where promoApps is replaced.
		if (handler == null)
			this.handler = new Handler();
	}

	public static PromoManager getInstance() {
		if (instance == null)
			instance = new PromoManager();
		return instance;
	}

	/**
	 * Fetches the promo list ("promo_apps") from promoUrl's path on the session's server, keeps the
	 * answer in the app's storage under responseKey and, on this thread's handler, makes its apps
	 * the promoted ones.
	 */
	public void loadPromoApps(Context context) {
		this.context = context;
		// A path beginning with "/" resolved against serverUrl keeps that URL's scheme and host
		// but replaces its path.
		String url = URI.create(SessionManager.getInstance().getConfig().getProperty("serverUrl")).resolve(URI.create(promoUrl).getPath()).toString();
		NetworkUtils.sendRequest(url, new JsonResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				requester.writeJsonObject(PromoManager.this.context, responseKey, response);
				final ArrayList apps = new ArrayList();
				JSONArray list = response.optJSONArray("promo_apps");
				for (int i = 0; list != null && i < list.length(); i++) {
					apps.add(new PromoInfo(list.optJSONObject(i)));
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						promoApps = apps;
					}
				});
			}

			@Override
			public void onFailure(JSONObject err, Exception e) {
			}
		});
	}

	public PromoInfo getRandomApp() {
		PromoInfo app = null;
		if (promoApps != null && promoApps.size() != 0) {
			app = (PromoInfo)promoApps.get(randomIndex(0, promoApps.size()));
		}
		return app;
	}

	private static int randomIndex(int low, int high) {
		// Math.random is below 1, so with low 0 and a size of 3, r = 0.7 gives index 2, and the
		// result never reaches the size.
		int result = (int) (Math.random() * high) + low;
		if (result >= 0 && result <= high)
			return result;
		else
			return low;
	}
}
