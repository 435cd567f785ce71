package garteto.clan;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.calnoria.android.game.viking.VikingGame;

import garteto.api2.ServerApi;
import garteto.campaign.ClanPanel;

class VisitListener implements EventListener
{
  final MemberClickListener clickListener;

  VisitListener(final MemberClickListener clickListener) {
    this.clickListener = clickListener;
  }

  /**
   * Hides the clan panel and asks the server for the selected member's cage, which is then shown
   * on success.
   */
  @Override
  public boolean handle(final Event event) {
    ClanPanel.instance.hide();
    VikingGame.getInstance().activity.hideProgress();
    ServerApi.getCageInfo(this.clickListener.panel.selectedRow.getMember().userId, null, new VisitCallback(this));
    // Returning false leaves the event unhandled, so it goes on to other listeners.
    return false;
  }
}
