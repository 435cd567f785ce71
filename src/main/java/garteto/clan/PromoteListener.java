/*
 * Hands a promote-button click to VikingGame.runOnUiThread as a PromoteRunnable that carries this
 * listener, and through it the panel, plus the row of the member to promote.
 */
package garteto.clan;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.calnoria.android.game.viking.VikingGame;

class PromoteListener extends ClickListener
{
  final MemberClickListener clickListener;
  private final MemberRow memberRow;
  
  PromoteListener(final MemberClickListener clickListener, final MemberRow memberRow) {
    this.clickListener = clickListener;
    this.memberRow = memberRow;
  }
  
  @Override
  public void clicked(final InputEvent event, final float x, final float y) {
    VikingGame.getInstance().runOnUiThread(new PromoteRunnable(this, this.memberRow));
  }
}
