/*
 * Posted by ReadyListener on failure to show the message through showErrorDialog with code 3 on
 * the Android UI thread.
 */
package garteto.loading;

import com.calnoria.android.game.viking.VikingGame;

class ReadyErrorToast implements Runnable
{
    final ReadyListener parent;
    private final String message;
    
    ReadyErrorToast(final ReadyListener parent, final String message) {
        this.parent = parent;
        this.message = message;
    }
    
    @Override
    public void run() {
        VikingGame.getInstance().showErrorDialog(3, this.message);
    }
}
