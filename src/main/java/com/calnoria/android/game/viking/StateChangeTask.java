/*
 * Runnable queued by postStateChanged that calls onStateChanged with the stored flag on the render
 * thread during the next frame.
 */
package com.calnoria.android.game.viking;

class StateChangeTask
  implements Runnable
{
  final VikingGame game;

  private final boolean enabled;

  StateChangeTask(VikingGame vikingGame, boolean state)
  {
	  game = vikingGame;
	  enabled = state;
  }

  public void run()
  {
	  game.onStateChanged(enabled);
  }
}
