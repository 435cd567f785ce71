/*
 * Runnable that, each time it runs, shows the different_unit string resource as a toast on the
 * activity held by the VikingGame singleton.
 */
package com.calnoria.android.game.viking.actor;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import garteto.util.AppUtils;

class ShowDifferentUnitMessage implements Runnable
{
    final BattleMap battleMap;
    
    ShowDifferentUnitMessage(final BattleMap battleMap) {
        this.battleMap = battleMap;
    }
    
    @Override
    public void run() {
        AppUtils.showToastResource(VikingGame.getInstance().activity, R.string.different_unit, 0);
    }
}
