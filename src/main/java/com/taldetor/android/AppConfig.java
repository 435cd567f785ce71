package com.taldetor.android;

/**
 * Addresses of the publisher's web services.
 */
public class AppConfig
{
	/**
	 * Market site: "?app_short_name=…" opens an app's promo page, "android/market/<app>/<apk>.apk"
	 * an app's download, "images/…" the catalogue's images.
	 */
	public static String baseUrl = "http://apps.example/";
}
