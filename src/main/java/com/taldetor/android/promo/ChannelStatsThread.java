/*
 * Start it once per report. run opens the URL through ImageDownloader.openStream and closes the
 * stream at once, without reading it.
 */
package com.taldetor.android.promo;

import com.taldetor.android.Logger;

import java.io.InputStream;

import garteto.download.ImageDownloader;

/**
 * Reports one share channel to the referral statistics: a GET of the stats URL off the UI thread;
 * the answer is not read.
 */
class ChannelStatsThread extends Thread {

	final PromoSendActivity activity;
	private final String url;

	ChannelStatsThread(PromoSendActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			InputStream stream = ImageDownloader.openStream(url);
			stream.close();
		} catch (Exception e) {
			// Any failure is only logged together with the URL, and the report is not retried.
			Logger.e(Logger.TAG, "channel statistics failed: " + url, e);
		}
	}
}
