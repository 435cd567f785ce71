/*
 * Holds a game event's code, payload and label, fixed at construction, and passes them to
 * GameStage.notifyGameEvent when run, so the call can be queued for another thread.
 */
package garteto.game;

class ScreenActionTask implements Runnable {
   final GameStage screen;
   private final int code;
   private final Object payload;
   private final String label;

   ScreenActionTask(GameStage screen, int code, Object payload, String label) {
      this.screen = screen;
      this.code = code;
      this.payload = payload;
      this.label = label;
   }

   @Override
   public void run() {
      this.screen.notifyGameEvent(this.code, this.payload, this.label);
   }
}
