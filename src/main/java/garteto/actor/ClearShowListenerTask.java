/*
 * Runnable that shows the game's loading dialog, passing no on-show listener. It keeps a reference
 * to the building that created it.
 */
package garteto.actor;

import android.content.DialogInterface;
import com.calnoria.android.game.viking.VikingGame;

final class ClearShowListenerTask implements Runnable
{
    final Building owner;
    
    ClearShowListenerTask(final Building owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void run() {
        VikingGame.getInstance().showLoadingDialog((DialogInterface.OnShowListener)null);
    }
}
