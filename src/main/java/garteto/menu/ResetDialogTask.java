/*
 * UI-thread task posted by MoveConfirmListener. It shows the loading dialog, with no show
 * listener, while the buy request is pending; ReloadTask hides it.
 */
package garteto.menu;

import android.content.DialogInterface;

import com.calnoria.android.game.viking.VikingGame;

class ResetDialogTask implements Runnable {
    final MoveConfirmListener owner;
    
    ResetDialogTask(MoveConfirmListener owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void run() {
        VikingGame.getInstance().showLoadingDialog((DialogInterface.OnShowListener) null);
    }
}
