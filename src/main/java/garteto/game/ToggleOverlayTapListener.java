/*
 * Hides or restores the HUD group and the battle action panel on tap, using the corner button's
 * alpha as the visibility state.
 */
package garteto.game;

import com.calnoria.android.game.viking.actor.ClickableActor;

import garteto.battle.BattleQueue;

class ToggleOverlayTapListener implements ClickableActor.TapListener {
   final GameStage screen;

   ToggleOverlayTapListener(GameStage screen) {
      this.screen = screen;
   }

   @Override
   public void onTap(ClickableActor actor) {
      // Only an alpha of exactly 1 counts as shown. Any other value, such as 0.5 midway through a
      // fade, takes the restore branch and re-adds both actors.
      if (this.screen.clanBtnCorner.getColor().a == 1.0F) {
         this.screen.hudGroup.remove();
         BattleQueue.getInstance().getActionPanel().remove();
         this.screen.clanBtnCorner.getColor().a = 0.0F;
      } else {
         this.screen.addActor(this.screen.hudGroup);
         this.screen.addActor(BattleQueue.getInstance().getActionPanel());
         this.screen.clanBtnCorner.getColor().a = 1.0F;
      }

   }
}
