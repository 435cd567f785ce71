/*
 * A single-method result callback, apart from ActivityCallback but of the same shape.
 */
package com.taldetor.android;

/**
 * Told once when a dialog is done, with its result (null when there is none).
 */
public interface Callback
{
	void onResult(Object result);
}
