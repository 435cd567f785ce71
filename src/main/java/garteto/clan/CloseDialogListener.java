/*
 * A click closes the member action pop-up by removing the static ClanInfoPanel.rootGroup, which
 * holds the dialog window, from its parent.
 */
package garteto.clan;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class CloseDialogListener extends ClickListener
{
  final MemberClickListener clickListener;

  CloseDialogListener(final MemberClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public void clicked(final InputEvent event, final float x, final float y) {
    ClanInfoPanel.rootGroup.remove();
  }
}
