/*
 * Click handler that asks MainActivity to dismiss dialog 14 and does nothing else.
 */
package com.calnoria.android.game.viking.activity;

import android.view.View;

class DismissDialog14ClickListener implements View.OnClickListener {
    final MainActivity activity;

    DismissDialog14ClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog(14);
    }
}
