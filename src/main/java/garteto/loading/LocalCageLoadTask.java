/*
 * Holds one GameScreen.FriendCageTask and does three steps in order: apply its cage to the task's
 * screen, call the setup handler if there is one, then tell the activity. A failure at any step is
 * printed and reported, and the remaining steps are skipped.
 */
package garteto.loading;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.util.AppUtils;

/**
 * Applies the user's own cage on the render thread, then starts the setup handler and reports the
 * loaded cage; any failure becomes an error dialog instead of escaping the thread.
 */
class LocalCageLoadTask implements Runnable
{
    final GameScreen.FriendCageTask pending;
    
    LocalCageLoadTask(GameScreen.FriendCageTask target) {
        this.pending = target;
    }
    
    @Override
    public void run() {
        try {
            // The cage is applied first, so the handler and the activity are only told once it is
            // in place; an exception here skips both calls.
            this.pending.getScreen().applyCageData(this.pending.cage);
            // The setup handler is optional, so a null handler just skips the start call.
            if (this.pending.getScreen().setupHandler != null) {
                this.pending.getScreen().setupHandler.onReady();
            }
            VikingGame.getInstance().activity.onUserCageLoaded();
        }
        catch (Exception e) {
            e.printStackTrace();
            // The dialog text joins the stack trace with the localized loading message and the
            // target, so the failing target is visible to the user.
            VikingGame.getInstance().showErrorDialogAsync(3, String.valueOf(AppUtils.stackTraceToString(e)) + " \n " + String.format(VikingGame.getInstance().activity.getResources().getString(R.string.loading_user_cage)) + ": " + this.pending.cage.toString(), true);
        }
    }
}
