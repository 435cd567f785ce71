/*
 * Runnable that SellCallback posts to the game's UI thread when the storage check fails; it shows
 * the full-storage string as a toast.
 */
package garteto.spellqueue;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import garteto.util.AppUtils;

class StorageFullToast implements Runnable
{
    final SellCallback callback;
    
    StorageFullToast(final SellCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public void run() {
        AppUtils.showToastResource(VikingGame.getInstance().activity.getApplicationContext(), R.string.full_storage, 1);
    }
}
