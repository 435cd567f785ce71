/*
 * Opens dialog 21 through the game singleton's activity. Dialog21ConfirmListener and
 * Dialog21CloseListener handle dismissing it.
 */
package com.calnoria.android.game.viking.activity;

import com.calnoria.android.game.viking.VikingGame;

class ShowDialog21Runnable implements Runnable
{
    final MainActivity activity;
    
    ShowDialog21Runnable(final MainActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void run() {
        VikingGame.getInstance().activity.showDialog(21);
    }
}
