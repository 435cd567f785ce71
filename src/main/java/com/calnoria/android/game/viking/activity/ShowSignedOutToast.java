/*
 * Runnable that shows the signed-out message as a toast, using the application context of the game
 * singleton's activity rather than the stored one.
 */
package com.calnoria.android.game.viking.activity;

import com.calnoria.viking.R;

import com.calnoria.android.game.viking.VikingGame;
import garteto.util.AppUtils;

class ShowSignedOutToast implements Runnable
{
    final MainActivity activity;
    
    ShowSignedOutToast(final MainActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void run() {
        AppUtils.showToastResource(VikingGame.getInstance().activity.getApplicationContext(), R.string.successfully_signed_out, 0);
    }
}
