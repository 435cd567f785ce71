/*
 * A one-method callback contract that reports a finished action by its code and its result intent.
 */
package com.facebook.android;

import android.content.Intent;

/**
 * Told when a Facebook action of the app is done: which action, and the data to hand back.
 */
public interface FbActionsListener
{
	void onActionsFinishWithResultOK(int finishAction, Intent data);
}
