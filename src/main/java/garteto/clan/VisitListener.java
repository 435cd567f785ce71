package garteto.clan;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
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
   * On the press (the button's other events pass by), hides the clan panel, shows the transition
   * screen and asks the server for the selected member's cage, which is then shown on success.
   */
  @Override
  public boolean handle(final Event event) {
    if (!(event instanceof InputEvent) || ((InputEvent) event).getType() != InputEvent.Type.touchDown) {
      return false;
    }
    ClanPanel.instance.hide();
    VikingGame.getInstance().activity.hideProgress();
    VikingGame.getInstance().navigateTo(3);
    ServerApi.getCageInfo(this.clickListener.panel.selectedRow.getMember().userId, null, new VisitCallback(this));
    // Returning false leaves the event unhandled, so it goes on to other listeners.
    return false;
  }
}
