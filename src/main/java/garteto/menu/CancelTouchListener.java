/*
 * Handles the cancel button of move mode: it ends the active move, removes the arrow actor if
 * present, posts a remove-and-refresh task to the render thread and resets the shared menu mode.
 */
package garteto.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.calnoria.android.game.viking.VikingGame;

class CancelTouchListener extends InputListener
{
  final ActionMenu owner;

  CancelTouchListener(ActionMenu menu)
  {
    this.owner = menu;
  }

  @Override
  public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
  {
    this.owner.active = false;
    if (this.owner.arrowAnimation != null)
      this.owner.arrowAnimation.remove();
    this.owner.arrowAnimation = null;
    VikingGame.getInstance().postToRender(new RemoveAndRefreshTask(this));
    // Resetting the mode to 0 lifts openMenu's mode 2 and 4 guard, so later menu requests are
    // accepted again.
    ActionMenu.mode = 0;
    return true;
  }
}
