/*
 * onDestroy calls each registered LifeCycleListener, in the order it was added, after the
 * platform's own onDestroy has run.
 */
package com.taldetor.android.photo.crop;

import android.app.Activity;

import java.util.ArrayList;

/**
 * An activity that tells its listeners when it is destroyed, so work it started (a progress
 * dialog and its job) can end with it.
 */
public class MonitoredActivity extends Activity {

	interface LifeCycleListener {
		void onActivityDestroyed(MonitoredActivity activity);
	}

	private final ArrayList listeners = new ArrayList();

	void addLifeCycleListener(LifeCycleListener listener) {
		// The contains check, which uses equals, means a listener added twice is still told only
		// once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	void removeLifeCycleListener(LifeCycleListener listener) {
		listeners.remove(listener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// a copy: a listener may remove itself while told
		Object[] current = listeners.toArray();
		for (int i = 0; i < current.length; i++) {
			((LifeCycleListener) current[i]).onActivityDestroyed(this);
		}
	}
}
