/*
 * Opens dialog 20 through the game singleton's activity. BuyClickListener posts it to the UI
 * thread when a purchase cannot go ahead.
 */
package com.calnoria.android.game.viking.activity;

import com.calnoria.android.game.viking.VikingGame;

class ShowDialog20Runnable implements Runnable
{
    final BuyClickListener parent;
    
    ShowDialog20Runnable(final BuyClickListener parent) {
        super();
        this.parent = parent;
    }
    
    @Override
    public void run() {
        VikingGame.getInstance().activity.showDialog(20);
    }
}
