/*
 * Runnable that calls handleNetworkChange(true) on the game singleton, the same single call that
 * EnableGameRunnable and StartGameRunnable make.
 */
package com.calnoria.android.game.viking.activity;

import com.calnoria.android.game.viking.VikingGame;

class ResumeGameRunnable implements Runnable
{
    final MainActivity activity;
    
    ResumeGameRunnable(final MainActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void run() {
        VikingGame.getInstance().handleNetworkChange(true);
    }
}
