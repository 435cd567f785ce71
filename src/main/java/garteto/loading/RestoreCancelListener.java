/*
 * Treats cancelling the restore dialog, such as with the Back key, like New Game, so userReady is
 * still set and login can go ahead.
 */
package garteto.loading;

import android.content.DialogInterface;

class RestoreCancelListener implements DialogInterface.OnCancelListener
{
    final RestoreDialogShower parent;
    
    RestoreCancelListener(final RestoreDialogShower parent) {
        this.parent = parent;
    }
    
    @Override
    public void onCancel(final DialogInterface dialogInterface) {
        this.parent.parent.screen.cancelRestore();
    }
}
