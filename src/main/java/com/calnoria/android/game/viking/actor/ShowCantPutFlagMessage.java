/*
 * Runnable that, each time it runs, shows the cant_put_flag string resource as a toast on the
 * activity held by the VikingGame singleton.
 */
package com.calnoria.android.game.viking.actor;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import garteto.util.AppUtils;

class ShowCantPutFlagMessage implements Runnable
{
    final BattleMap battleMap;
    
    ShowCantPutFlagMessage(final BattleMap battleMap) {
        this.battleMap = battleMap;
    }
    
    @Override
    public void run() {
        AppUtils.showToastResource(VikingGame.getInstance().activity, R.string.cant_put_flag, 0);
    }
}
