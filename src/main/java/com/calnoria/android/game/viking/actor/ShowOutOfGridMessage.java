/*
 * Runnable that, each time it runs, shows the out_of_grid_location string resource as a toast on
 * the activity held by the VikingGame singleton.
 */
package com.calnoria.android.game.viking.actor;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import garteto.util.AppUtils;

class ShowOutOfGridMessage implements Runnable
{
    final BattleMap battleMap;
    
    ShowOutOfGridMessage(final BattleMap battleMap) {
        this.battleMap = battleMap;
    }
    
    @Override
    public void run() {
        AppUtils.showToastResource(VikingGame.getInstance().activity, R.string.out_of_grid_location, 0);
    }
}
