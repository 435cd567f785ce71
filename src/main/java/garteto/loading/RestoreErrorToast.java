/*
 * Shows a failed restore-status request's message through showErrorDialog with code 0 on the UI
 * thread. Render does not ask again, as pendingLoad is already false.
 */
package garteto.loading;

import com.calnoria.android.game.viking.VikingGame;

class RestoreErrorToast implements Runnable
{
    final RestoreListener parent;
    private final String message;
    
    RestoreErrorToast(final RestoreListener parent, final String message) {
        this.parent = parent;
        this.message = message;
    }
    
    @Override
    public void run() {
        VikingGame.getInstance().showErrorDialog(0, this.message);
    }
}
