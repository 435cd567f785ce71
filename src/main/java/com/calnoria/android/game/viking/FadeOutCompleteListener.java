/*
 * Tween callback for the end of a fade-out: it detaches the black overlay from its stage and
 * clears the game's field, so the next transition builds a fresh overlay.
 */
package com.calnoria.android.game.viking;

import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.BaseTween;

class FadeOutCompleteListener
  implements TweenCallback
{
  final VikingGame game;

  FadeOutCompleteListener(VikingGame vikingGame)
  {
    game = vikingGame;
  }

  @Override
  public void onEvent(int type, BaseTween<?> event) {
    if (game.blackOverlay != null) {
      game.blackOverlay.remove();
      game.blackOverlay = null;
    }
  }
}
