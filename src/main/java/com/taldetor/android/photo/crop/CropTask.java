/*
 * Runs job and then always posts dismiss to the handler, even when job throws. dismiss unregisters
 * this task and closes the dialog only if it is still showing, so running it twice is harmless. If
 * the activity is destroyed first, onActivityDestroyed runs dismiss at once and drops any pending
 * post.
 */
package com.taldetor.android.photo.crop;

import android.app.ProgressDialog;
import android.os.Handler;

/**
 * A job of the crop screen run on its own thread while a progress dialog shows; the dialog closes
 * on the handler's thread when the job ends, or at once when the activity is destroyed.
 */
class CropTask implements Runnable, MonitoredActivity.LifeCycleListener {

	private final MonitoredActivity activity;
	private final ProgressDialog dialog;
	private final Runnable job;
	private final Handler handler;

	private final Runnable dismiss = new Runnable() {
		@Override
		public void run() {
			activity.removeLifeCycleListener(CropTask.this);
			// Covers a second run and a dialog that is already closed.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};

	CropTask(MonitoredActivity activity, ProgressDialog dialog, Runnable job, Handler handler) {
		this.activity = activity;
		this.dialog = dialog;
		this.job = job;
		this.handler = handler;
		// Registering here makes the listener active before the worker thread starts.
		activity.addLifeCycleListener(this);
	}

	@Override
	public void run() {
		try {
			job.run();
		} finally {
			// The dialog still closes when job throws, and the exception still propagates on the
			// worker thread.
			handler.post(dismiss);
		}
	}

	@Override
	public void onActivityDestroyed(MonitoredActivity activity) {
		dismiss.run();
		// Drops a posted dismiss that has not run yet.
		handler.removeCallbacks(dismiss);
	}
}
