/*
 * Starts the kick flow for one member row. A click posts a KickConfirmRunnable carrying this
 * listener and the row.
 */
package garteto.clan;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.calnoria.android.game.viking.VikingGame;

class KickClickListener extends ClickListener
{
  final MemberClickListener parent;
  
  KickClickListener(MemberClickListener paramMemberClickListener, MemberRow paramMemberRow)
  {
    this.parent = paramMemberClickListener;
    this.member = paramMemberRow;
  }
  
  private final MemberRow member;
  
  public void clicked(InputEvent paramInputEvent, float paramFloat1, float paramFloat2)
  {
    // The Android dialog is built on the UI thread, not in the scene2d click callback.
    VikingGame.getInstance().runOnUiThread(new KickConfirmRunnable(this, this.member));
  }
}
