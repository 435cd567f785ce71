/*
 * Handles a press on a spell upgrade button. While neither EnergyManager nor SpeedUpManager is
 * active, it refuses with LevelLimitToast when the owner is below the spell's required building
 * level or the spell's level has reached countSpellTypes for its key. Otherwise it starts
 * SpeedUpManager for the spell, and when either manager is active it posts UpgradeLimitToast.
 */
package garteto.shop;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.calnoria.android.game.viking.VikingGame;
import garteto.battle.EnergyManager;
import garteto.battle.SpeedUpManager;
import garteto.battle.UserDataManager;

class UpgradeClickListener extends InputListener
{
    final ShopItemPanel panel;
    
    UpgradeClickListener(final ShopItemPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {
        if (!EnergyManager.getInstance().active && !SpeedUpManager.getInstance().active) {
            // For example, owner level 2 against upgradeBuildingLevel 3 is refused, and so is
            // spell level 4 when countSpellTypes returns 4 for its spellKey.
            if (panel.screen.getOwner().data.level < panel.screen.getSpellData().upgradeBuildingLevel || panel.screen.getSpellData().level >= UserDataManager.getInstance().userData.countSpellTypes(panel.screen.getSpellData().spellKey)) {
                VikingGame.getInstance().runOnUiThread(new LevelLimitToast(this));
            }
            else {
                SpeedUpManager.getInstance().start(panel.screen.getSpellData(), panel.screen.getOwner());
            }
        }
        else {
            VikingGame.getInstance().runOnUiThread(new UpgradeLimitToast(this));
        }
        // Returning false declines the touch, so scene2d sends no touchUp or drag events to this
        // listener.
        return false;
    }
}
