/*
 * Tween callback fired by the delayed call in VikingGame.loadLevel; it hands the parsed opponent
 * and the cage id from its profile to loadCage on the shared GameScreen instance.
 */
package com.calnoria.android.game.viking;

import garteto.loading.GameScreen;
import garteto.model.Opponent;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.BaseTween;

class LevelLoadCompleteListener
  implements TweenCallback
{
  final VikingGame game;
  private final Opponent level;

  LevelLoadCompleteListener(VikingGame vikingGame, Opponent opponent)
  {
    game = vikingGame;
    level = opponent;
  }

  @Override
  public void onEvent(int type, BaseTween<?> event) {
    GameScreen.instance.loadCage(level, level.profile.cageId);
  }
}
