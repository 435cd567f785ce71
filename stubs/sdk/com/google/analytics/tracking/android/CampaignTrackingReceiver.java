// Stand-in for Google Analytics v2 for Android (not served as a jar): the install-referrer
// receiver. It records the referrer of the install as a campaign hit on the tracker.
package com.google.analytics.tracking.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Its own hit here; GA v2 keeps the referrer for later hits.
		EasyTracker.getTracker().sendCampaign(intent.getStringExtra("referrer"));
	}
}
