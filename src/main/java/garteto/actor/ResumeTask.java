/*
 * Runnable that hides the game's loading dialog; ReceiveCallback posts it to the UI thread on both
 * success and error.
 */
package garteto.actor;

import com.calnoria.android.game.viking.VikingGame;

final class ResumeTask implements Runnable
{
    final ReceiveCallback owner;
    
    ResumeTask(final ReceiveCallback owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void run() {
        VikingGame.getInstance().hideLoadingDialog();
    }
}
