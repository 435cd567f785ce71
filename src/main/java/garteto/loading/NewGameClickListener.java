/*
 * Handles the restore dialog's New Game button by declining the restore, so login proceeds with
 * skipRestore set.
 */
package garteto.loading;

import android.view.View;

class NewGameClickListener implements View.OnClickListener
{
    final RestoreDialogShower parent;
    
    NewGameClickListener(final RestoreDialogShower parent) {
        this.parent = parent;
    }
    
    @Override
    public void onClick(final View view) {
        this.parent.parent.screen.cancelRestore();
    }
}
