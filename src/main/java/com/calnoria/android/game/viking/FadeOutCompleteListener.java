package com.calnoria.android.game.viking;

import garteto.tween.ActionCallback;
import garteto.tween.ActionEvent;

/**
 * Drops the overlay after the fade-out; the null check covers an overlay that was already removed.
 */
class FadeOutCompleteListener
  implements ActionCallback
{
  final VikingGame game;

  FadeOutCompleteListener(VikingGame vikingGame)
  {
    game = vikingGame;
  }

  @Override
  public void onEvent(int type, ActionEvent event) {
    if (game.blackOverlay != null) {
      game.blackOverlay.remove();
      game.blackOverlay = null;
    }
  }
}
