/*
 * Tween callback for the first half of a screen transition: once the overlay on the old screen has
 * finished its fade, it makes the target screen current and starts the fade on that screen.
 */
package com.calnoria.android.game.viking;

import garteto.loading.BaseScreen;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.BaseTween;

class FadeInCompleteListener
  implements TweenCallback
{
  final VikingGame game;
  private final BaseScreen nextScreen;

  FadeInCompleteListener(VikingGame vikingGame, BaseScreen screen)
  {
    game = vikingGame;
    nextScreen = screen;
  }

  @Override
  public void onEvent(int type, BaseTween<?> event) {
	  VikingGame.getInstance().setScreen(nextScreen);
    game.fadeInScreen(nextScreen);
    
    // The main loading screen is disposed after every completed transition and the field is
    // cleared, so getMainScreen returns null afterwards.
    if (VikingGame.getInstance().getMainScreen() != null){
    	VikingGame.getInstance().getMainScreen().dispose();
    	VikingGame.getInstance().setMainScreen(null);
    }
  }
}
