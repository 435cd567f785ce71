/*
 * Reacts to taps on a troop dialog's upgrade button, either starting the upgrade through
 * EnergyManager or posting a toast that explains the refusal.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.calnoria.android.game.viking.VikingGame;

import garteto.battle.EnergyManager;
import garteto.battle.SpeedUpManager;
import garteto.battle.UserDataManager;

class UpgradeTouchListener extends InputListener
{
  final UpgradeDialog dialog;

  UpgradeTouchListener(UpgradeDialog dialog)
  {
    this.dialog = dialog;
  }

  /**
   * An active energy or speed-up process blocks first. Otherwise the owner's state must reach
   * upgradeBuildingLevel and the troop must be below its level count. Returning false tells
   * scene2d not to send further events for this touch.
   */
  @Override
  public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
  {
    if ((EnergyManager.getInstance().active) || (SpeedUpManager.getInstance().active))
      VikingGame.getInstance().runOnUiThread(new UpgradeLimitMessage(this));
    else if ((this.dialog.owner.data.state >= this.dialog.birdData.upgradeBuildingLevel) && (this.dialog.birdData.level < UserDataManager.getInstance().userData.countSoldierTypes(this.dialog.birdData.typeId)))
      EnergyManager.getInstance().start(this.dialog.birdData, this.dialog.owner);
    else
      VikingGame.getInstance().runOnUiThread(new LevelLimitMessage(this));
    return false;
  }
}
