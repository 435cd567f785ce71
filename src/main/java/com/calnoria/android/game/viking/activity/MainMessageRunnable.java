/*
 * Wraps a call to MainActivity.showLoading with a fixed message, so it can be handed over as a
 * Runnable.
 */
package com.calnoria.android.game.viking.activity;

class MainMessageRunnable implements Runnable {
    final MainActivity activity;
    private final String message;

    MainMessageRunnable(MainActivity mainActivity, String str) {
        activity = mainActivity;
        message = str;
    }

    @Override
    public void run() {
        activity.showLoading(message);
    }
}
