/*
 * Starts the demote flow for one member row. A click posts a DemoteConfirmRunnable carrying this
 * listener and the row.
 */
package garteto.clan;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.calnoria.android.game.viking.VikingGame;

class DemoteClickListener extends ClickListener
{
  final MemberClickListener parent;
  
  DemoteClickListener(MemberClickListener paramMemberClickListener, MemberRow paramMemberRow)
  {
    this.parent = paramMemberClickListener;
    this.member = paramMemberRow;
  }
  
  private final MemberRow member;
  
  public void clicked(InputEvent paramInputEvent, float paramFloat1, float paramFloat2)
  {
    // The click arrives through the scene2d input system, while the confirmation is an Android
    // dialog, so building it is handed to runOnUiThread.
    VikingGame.getInstance().runOnUiThread(new DemoteConfirmRunnable(this, this.member));
  }
}
