/*
 * Decides what a Join click does, based on how full the clan is.
 */
package garteto.clan;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.calnoria.android.game.viking.VikingGame;
import garteto.battle.UserDataManager;

class JoinClickListener extends ClickListener
{
  final ClanInfoPanel parent;
  
  JoinClickListener(ClanInfoPanel paramClanInfoPanel)
  {
    this.parent = paramClanInfoPanel;
  }
  
  public void clicked(InputEvent paramInputEvent, float paramFloat1, float paramFloat2)
  {
    // Full means at least maxMembersInClan members. With a limit of 30, a clan of 30 shows the
    // full toast, while 29 opens the join confirmation.
    if (this.parent.clan.getMembers().size() >= UserDataManager.getInstance().userData.gameConfig.maxMembersInClan) {
      VikingGame.getInstance().runOnUiThread(new ClanFullRunnable(this));
    } else {
      VikingGame.getInstance().runOnUiThread(new JoinConfirmRunnable(this));
    }
  }
}
