/*
 * Runnable that WinListener posts through postToRender to play the winwinwin sound.
 */
package garteto.battle;

class ShowWinRunnable implements Runnable {
   final WinListener winListener;

   ShowWinRunnable(WinListener winListener) {
      this.winListener = winListener;
   }

   @Override
   public void run() {
      SoundManager.getInstance().playSound("winwinwin", false);
   }
}
