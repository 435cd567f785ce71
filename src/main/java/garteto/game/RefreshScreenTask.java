/*
 * Runs on the render thread after a rename and opens the campaign screen on the GameStage reached
 * through ShowConfirmDialogTask.
 */
package garteto.game;

class RefreshScreenTask implements Runnable {
   final ConfirmDialogResultListener owner;

   RefreshScreenTask(ConfirmDialogResultListener owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      this.owner.owner.screen.openCampaignScreen();
   }
}
