/*
 * Runnable that toasts invalid_location. When the map overlay is not marked faded, it also fades
 * the highlights in and schedules RetryPlacementAfterDelay on the game's tween manager, two
 * seconds later, to fade them out again.
 */
package com.calnoria.android.game.viking.actor;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import aurelienribon.tweenengine.Tween;
import garteto.util.AppUtils;

class ShowInvalidLocation implements Runnable
{
    final BattleMap battleMap;
    
    ShowInvalidLocation(final BattleMap battleMap) {
        this.battleMap = battleMap;
    }
    
    @Override
    public void run() {
        AppUtils.showToastResource(VikingGame.getInstance().activity, R.string.invalid_location, 0);
        if (!this.battleMap.overlayFaded) {
            this.battleMap.fadeInHighlights();
            ((Tween) Tween.call(new RetryPlacementAfterDelay(this)).delay(2.0f)).start(VikingGame.getInstance().tweenManager);
        }
    }
}
