/*
 * Runnable that, each time it runs, shows the have_not_soldiers string resource as a toast on the
 * activity held by the VikingGame singleton.
 */
package com.calnoria.android.game.viking.actor;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import garteto.util.AppUtils;

class ShowNoSoldiersMessage implements Runnable
{
    final BattleMap battleMap;
    
    ShowNoSoldiersMessage(final BattleMap battleMap) {
        this.battleMap = battleMap;
    }
    
    @Override
    public void run() {
        AppUtils.showToastResource(VikingGame.getInstance().activity, R.string.have_not_soldiers, 0);
    }
}
