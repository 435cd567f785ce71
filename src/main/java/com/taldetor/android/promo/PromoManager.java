package com.taldetor.android.promo;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

import garteto.resources.JsonStorage;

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
		if (handler == null)
			this.handler = new Handler();
	}

	public static PromoManager getInstance() {
		if (instance == null)
			instance = new PromoManager();
		return instance;
	}

	/**
	 * Returns null when the list is unset or empty; otherwise one element picked uniformly at
	 * random.
	 */
	public PromoInfo getRandomApp() {
		PromoInfo app = null;
		if (promoApps != null && promoApps.size() != 0) {
			app = (PromoInfo)promoApps.get(randomIndex(0, promoApps.size()));
		}
		return app;
	}

	private static int randomIndex(int low, int high) {
		// Math.random() is below 1, so with low 0 and high 5 this yields 0 to 4.
		int result = (int) (Math.random() * high) + low;
		if (result >= 0 && result <= high)
			return result;
		else
			return low;
	}
}
