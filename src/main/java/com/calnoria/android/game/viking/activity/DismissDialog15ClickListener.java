/*
 * Click handler that asks MainActivity to dismiss dialog 15 and does nothing else.
 */
package com.calnoria.android.game.viking.activity;

import android.view.View;

class DismissDialog15ClickListener implements View.OnClickListener {
    final MainActivity activity;

    DismissDialog15ClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog(15);
    }
}
