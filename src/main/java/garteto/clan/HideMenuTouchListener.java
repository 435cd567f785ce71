/*
 * Closes the clan info menu when a touch lands on the actor this listens to.
 */
package garteto.clan;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class HideMenuTouchListener extends InputListener
{
  final ClanInfoPanel parent;
  
  HideMenuTouchListener(ClanInfoPanel paramClanInfoPanel)
  {
    this.parent = paramClanInfoPanel;
  }
  
  public boolean touchDown(InputEvent paramInputEvent, float paramFloat1, float paramFloat2, int paramInt1, int paramInt2)
  {
    if (this.parent.window != null) {
      // rootGroup is static and is removed only while the parent has a window.
      ClanInfoPanel.rootGroup.remove();
    }
    // Defers the return value to InputListener's default handling.
    return super.touchDown(paramInputEvent, paramFloat1, paramFloat2, paramInt1, paramInt2);
  }
}
