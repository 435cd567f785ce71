/*
 * Runnable that shows the same different_unit string resource as ShowDifferentUnitMessage, as a
 * toast on the VikingGame singleton's activity.
 */
package com.calnoria.android.game.viking.actor;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import garteto.util.AppUtils;

class ShowDifferentUnitMessageAlt implements Runnable
{
    final BattleMap battleMap;
    
    ShowDifferentUnitMessageAlt(final BattleMap battleMap) {
        this.battleMap = battleMap;
    }
    
    @Override
    public void run() {
        AppUtils.showToastResource(VikingGame.getInstance().activity, R.string.different_unit, 0);
    }
}
