/*
 * Runnable that navigateTo(3) posts to the libGDX thread; it creates the loading screen on first
 * use and transitions from the current screen to it.
 */
package com.calnoria.android.game.viking;

import garteto.loading.BaseScreen;
import garteto.loading.LoadingScreen;

class OpenWorldScreenTask
  implements Runnable
{
  final VikingGame game;

  OpenWorldScreenTask(VikingGame vikingGame)
  {
    game = vikingGame;
  }

  public void run()
  {
    if (game.loadingScreen == null) {
      game.loadingScreen = new LoadingScreen();
    }
    game.transitionScreen((BaseScreen)game.getScreen(), game.loadingScreen);
  }
}
