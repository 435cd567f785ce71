// Stand-in for Google Analytics v2 for Android (not served as a jar): the tracker. It sends nothing
// anywhere; it records each hit it is sent (with the app version and custom dimensions set before
// it) in hits, in order.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker
{
	public final List<Map<String, String>> hits = new ArrayList<>();
	private final Map<String, String> fields = new HashMap<>();

	public synchronized void setAppVersion(String appVersion)
	{
		fields.put("appVersion", appVersion);
	}

	public synchronized void setCustomDimension(int index, String value)
	{
		fields.put("dimension" + index, value);
	}

	public synchronized void sendView(String screen)
	{
		Map<String, String> hit = hit("appview");
		hit.put("screen", screen);
	}

	public synchronized void sendEvent(String category, String action, String label, Long value)
	{
		Map<String, String> hit = hit("event");
		hit.put("category", category);
		hit.put("action", action);
		hit.put("label", label);
		hit.put("value", String.valueOf(value));
	}

	synchronized void sendCampaign(String referrer)
	{
		hit("campaign").put("referrer", referrer);
	}

	private Map<String, String> hit(String type)
	{
		Map<String, String> hit = new HashMap<>(fields);
		hit.put("type", type);
		hits.add(hit);
		return hit;
	}
}
