/*
 * Opens a clan panel on tap. Each tap constructs a new ClanPanel bound to the shared GameStage
 * instance, and the panel is not kept here.
 */
package garteto.game;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.actor.ClickableActor;

import garteto.campaign.ClanPanel;

class EmptyDialogTapListener implements ClickableActor.TapListener {
   final GameStage screen;

   EmptyDialogTapListener(GameStage screen) {
      this.screen = screen;
   }

   @Override
   public void onTap(ClickableActor actor) {
      new ClanPanel("", VikingGame.getInstance().skin, GameStage.instance);
   }
}
