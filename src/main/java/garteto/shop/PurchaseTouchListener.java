/*
 * Handles a press on a soldier upgrade button once the price was found affordable. When neither
 * EnergyManager nor SpeedUpManager is active, it checks the owner's level and the soldier's level
 * cap. It then either starts EnergyManager for the soldier or posts LevelLimitToast2, and if
 * either manager is active it posts UpgradeLimitToast2.
 */
package garteto.shop;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.calnoria.android.game.viking.VikingGame;
import garteto.battle.EnergyManager;
import garteto.battle.SpeedUpManager;
import garteto.battle.UserDataManager;

class PurchaseTouchListener extends InputListener {
	
    final PurchaseCallback callback;
    
    PurchaseTouchListener(final PurchaseCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {
        // For example, owner level 3 against upgradeBuildingLevel 4 is refused, and so is soldier
        // level 5 when countSoldierTypes returns 5 for its typeId.
        if (!EnergyManager.getInstance().active && !SpeedUpManager.getInstance().active) {
            // The upgrade is refused when the owner's level is below the required level, or when
            // the soldier is already at the highest level of its type.
            if (callback.panel.screen.getOwner().data.level < callback.panel.screen.getBirdData().upgradeBuildingLevel || callback.panel.screen.getBirdData().level >= UserDataManager.getInstance().userData.countSoldierTypes(callback.panel.screen.getBirdData().typeId)) {
                VikingGame.getInstance().runOnUiThread(new LevelLimitToast2(this));
            }
            else {
                // Starts with the dialog's bird data and owner.
                EnergyManager.getInstance().start(callback.panel.screen.getBirdData(), callback.panel.screen.getOwner());
            }
        }
        else {
            VikingGame.getInstance().runOnUiThread(new UpgradeLimitToast2(this));
        }
        // Returning false declines the touch, so scene2d sends no touchUp or drag events to this
        // listener.
        return false;
    }
}
