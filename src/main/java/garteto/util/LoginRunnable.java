/*
 * When run, tells the game of a network change with true. FacebookShare posts it when offline.
 */
package garteto.util;

import com.calnoria.android.game.viking.VikingGame;

class LoginRunnable implements Runnable {
	@Override
	public void run() {
		VikingGame.getInstance().handleNetworkChange(true);
	}
}
