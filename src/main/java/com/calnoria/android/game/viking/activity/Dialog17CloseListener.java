/*
 * Button handler for dialog 17 that first dismisses it through the activity and then asks the game
 * singleton to restart the app.
 */
package com.calnoria.android.game.viking.activity;

import android.view.View;

import com.calnoria.android.game.viking.VikingGame;

class Dialog17CloseListener implements View.OnClickListener
{
    final MainActivity activity;
    
    Dialog17CloseListener(final MainActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        this.activity.dismissDialog(17);
        VikingGame.getInstance().restartApp();
    }
}
