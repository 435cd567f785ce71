/*
 * UI-thread task behind BuilderTouchListener. If the menu button with id 4 is disabled, it shows a
 * not_loaded_yet toast. Otherwise it calls selectBuilding with a null building.
 */
package garteto.menu;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.actor.Building;
import garteto.util.AppUtils;

class ShowNotLoadedToastTask implements Runnable {
    final BuilderTouchListener owner;
    
    ShowNotLoadedToastTask(BuilderTouchListener owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void run() {
        if (this.owner.owner.findButtonById(4).isDisabled()) {
            AppUtils.showToastResource(VikingGame.getInstance().activity, R.string.not_loaded_yet, 0);
        } else {
            VikingGame.getInstance().activity.selectBuilding((Building) null);
        }
    }
}
