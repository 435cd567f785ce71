/*
 * Holds one promoted app's details read from a JSON object. Text fields fall back to empty strings
 * and the id and URL fields to null when their keys are absent. Nothing here assigns the two
 * drawables, so they stay null and PromoActivity loads the images from the URLs.
 */
package com.taldetor.android.promo;

import android.graphics.drawable.Drawable;

import org.json.JSONObject;

public class PromoInfo {
	private String title = "";
	private String subtitle = "";
	private String appId = null;
	private String downloadUrl = null;
	private String description = "";
	private String summary = "";
	private String iconUrl = null;
	private String screenshotUrl = null;
	private Drawable icon = null;
	private Drawable screenshot = null;

	/**
	 * Each optString passes the field's initial value as its fallback, so a missing title,
	 * subtitle, description or summary key leaves "".
	 */
	PromoInfo(JSONObject json) {
		title = json.optString("title", title);
		subtitle = json.optString("subtitle", subtitle);
		appId = json.optString("app_id", null);
		downloadUrl = json.optString("download_url", null);
		description = json.optString("description", description);
		summary = json.optString("summary", summary);
		iconUrl = json.optString("icon_url", null);
		screenshotUrl = json.optString("screenshot_url", null);
	}

	public String getTitle() {
		return this.title;
	}

	public String getAppId() {
		return this.appId;
	}

	public String getDownloadUrl() {
		return this.downloadUrl;
	}

	public String getDescription() {
		return this.description;
	}

	public String getIconUrl() {
		return this.iconUrl;
	}

	public String getScreenshotUrl() {
		return this.screenshotUrl;
	}

	public Drawable getIcon() {
		return this.icon;
	}

	public Drawable getScreenshot() {
		return this.screenshot;
	}
}
