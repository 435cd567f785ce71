/*
 * Runnable that shows the created_clan string resource as a toast through AppUtils, using the game
 * activity's application context.
 */
package garteto.battle;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.util.AppUtils;

class ClanCreatedToast implements Runnable {
    final ClanManager manager;
    
    ClanCreatedToast(final ClanManager manager) {
        this.manager = manager;
    }
    
    @Override
    public void run() {
        AppUtils.showToastResource(VikingGame.getInstance().activity.getApplicationContext(), R.string.created_clan, 1);
    }
}
