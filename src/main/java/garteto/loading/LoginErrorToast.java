/*
 * Posted by LoginListener on a failed login to show the server's message through showErrorDialog
 * with code 0 on the Android UI thread.
 */
package garteto.loading;

import com.calnoria.android.game.viking.VikingGame;

class LoginErrorToast implements Runnable
{
    final LoginListener parent;
    private final String message;
    
    LoginErrorToast(final LoginListener parent, final String message) {
        this.parent = parent;
        this.message = message;
    }
    
    @Override
    public void run() {
        VikingGame.getInstance().showErrorDialog(0, this.message);
    }
}
