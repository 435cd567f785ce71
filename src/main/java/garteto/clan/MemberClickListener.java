/*
 * Turns a click on a clan member row into an action pop-up placed beside that row and grown in by
 * a tween. Shared state lives on the panel: selectedRow and selectedId mark the member in focus,
 * window holds the dialog, and the static ClanInfoPanel.rootGroup holds the open pop-up, so
 * closing means removing that group. Own row closes, another row replaces, and the focused row
 * closes again; each button listener reaches the panel through this object.
 */
package garteto.clan;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Back;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.battle.ClanManager;
import garteto.battle.UserDataManager;
import garteto.campaign.GameDialog;
import garteto.game.GameStage;

class MemberClickListener extends ClickListener
{
  final ClanInfoPanel panel;
  private final MemberRow memberRow;
  
  MemberClickListener(final ClanInfoPanel panel, final MemberRow memberRow) {
    this.panel = panel;
    this.memberRow = memberRow;
  }
  
  @Override
  public void clicked(final InputEvent event, final float x, final float y) {
    // Only events whose target is the MemberRow itself are handled; a click whose target is a
    // child actor of the row has no effect.
    if (event.getTarget() instanceof MemberRow) {
      // selectedRow comes from the event target rather than memberRow; the role checks below and
      // the visit path both read selectedRow.
      this.panel.selectedRow = (MemberRow)event.getTarget();
      // The viewer's own row never gets a pop-up; clicking it only closes one that is open.
      if (this.memberRow.getMember().userId.equals(UserDataManager.getInstance().userData.userId)) {
        if (this.panel.window != null) {
          ClanInfoPanel.rootGroup.remove();
        }
      }
      else if (!this.memberRow.getMember().userId.equals(this.panel.selectedId)) {
        if (this.panel.window != null) {
          ClanInfoPanel.rootGroup.remove();
        }
        this.panel.window = new Window("", VikingGame.getInstance().skin);
        this.panel.window.setBackground("dialog-bg");
        this.panel.window.setSize(GameDialog.wideWidth, GameDialog.narrowWidth);
        this.panel.window.setMovable(false);
        Button visit = new Button(VikingGame.getInstance().skin, "simple-btn-green");
        Label l1 = new Label(this.panel.getString2(R.string.visit), VikingGame.getInstance().skin);
        l1.setTouchable(Touchable.disabled);
        visit.add(l1).padBottom(ClanInfoPanel.PAD);
        Button promote = new Button(VikingGame.getInstance().skin, "simple-btn-green");
        final Label l2 = new Label(this.panel.getString2(R.string.promoteToElder), VikingGame.getInstance().skin);
        l2.setTouchable(Touchable.disabled);
        promote.add(l2).padBottom(ClanInfoPanel.PAD);
        Button demote = new Button(VikingGame.getInstance().skin, "simple-btn-green");
        final Label l3 = new Label(this.panel.getString2(R.string.demoteToMember), VikingGame.getInstance().skin);
        l3.setTouchable(Touchable.disabled);
        demote.add(l3).padBottom(ClanInfoPanel.PAD);
        Button kick = new Button(VikingGame.getInstance().skin, "simple-btn-green");
        final Label l4 = new Label(this.panel.getString2(R.string.kickOut), VikingGame.getInstance().skin);
        l4.setTouchable(Touchable.disabled);
        kick.add(l4).padBottom(ClanInfoPanel.PAD);
        Button closeBtn = new Button(VikingGame.getInstance().skin, "close");
        closeBtn.addListener(new CloseDialogListener(this));
        visit.addListener(new VisitListener(this));
        promote.addListener(new PromoteListener(this, this.memberRow));
        kick.addListener(new KickClickListener(this, this.memberRow));
        demote.addListener(new DemoteClickListener(this, this.memberRow));
        this.panel.window.getTitleTable().add(closeBtn).right().top().maxHeight(GameDialog.thumbHeight / 2.0f).maxWidth(GameDialog.thumbWidth / 2.0f).padTop(10.0f).padRight(10.0f);
        this.panel.window.add(visit).width(GameDialog.slotHeight * 2.0f).height(GameDialog.iconSize).padTop(GameStage.instance.screenScale * 10.0f);
        // owner may demote co-owners and promote members; co-owner may only promote members
        if (ClanManager.getInstance().isOwner(this.panel.clan)) {
          // An owner gets demote and kick for a co_owner, promote and kick for a member, and only
          // Visit for any other role.
          if (this.panel.selectedRow.getMember().role.equals("co_owner")) {
            this.panel.window.row();
            this.panel.window.add(demote).width(GameDialog.slotHeight * 2.0f).height(GameDialog.iconSize).padTop(GameStage.instance.screenScale * 10.0f);
            this.panel.window.row();
            this.panel.window.add(kick).width(GameDialog.slotHeight * 2.0f).height(GameDialog.iconSize).padTop(GameStage.instance.screenScale * 10.0f);
            // Two extra rows make the window taller; with Visit alone it keeps the narrowWidth
            // height set earlier.
            this.panel.window.setHeight(ClanInfoPanel.PANEL_WIDTH);
          }
          else if (this.panel.selectedRow.getMember().role.equals("member")) {
            this.panel.window.row();
            this.panel.window.add(promote).width(GameDialog.slotHeight * 2.0f).height(GameDialog.iconSize).padTop(GameStage.instance.screenScale * 10.0f);
            this.panel.window.row();
            this.panel.window.add(kick).width(GameDialog.slotHeight * 2.0f).height(GameDialog.iconSize).padTop(GameStage.instance.screenScale * 10.0f);
            this.panel.window.setHeight(ClanInfoPanel.PANEL_WIDTH);
          }
        }
        else if (ClanManager.getInstance().isCoOwner(this.panel.clan) && this.panel.selectedRow.getMember().role.equals("member")) {
          this.panel.window.row();
          this.panel.window.add(promote).width(GameDialog.slotHeight * 2.0f).height(GameDialog.iconSize).padTop(GameStage.instance.screenScale * 10.0f);
          this.panel.window.row();
          this.panel.window.add(kick).width(GameDialog.slotHeight * 2.0f).height(GameDialog.iconSize).padTop(GameStage.instance.screenScale * 10.0f);
          this.panel.window.setHeight(ClanInfoPanel.PANEL_WIDTH);
        }
        // A fresh group is made each time and stored in the static field so the close button and
        // later clicks can remove it; scale 0 hides it until the tween grows it.
        ClanInfoPanel.rootGroup = new Group();
        ClanInfoPanel.rootGroup.addActor(this.panel.window);
        ClanInfoPanel.rootGroup.setSize(GameDialog.wideWidth, GameDialog.narrowWidth);
        ClanInfoPanel.rootGroup.setScale(0.0f);
        // With up to four members the row's own Y is used; with more, the scroll offset maxY minus
        // scrollY is subtracted, so row Y 500, maxY 300 and scrollY 100 give Y 300. X is half the
        // row width plus a quarter of the window width.
        if (this.panel.members.size() <= 4) {
          ClanInfoPanel.rootGroup.setPosition(this.memberRow.getWidth() / 2.0f + this.panel.window.getWidth() / 4.0f, this.memberRow.getY());
        }
        else {
          ClanInfoPanel.rootGroup.setPosition(this.memberRow.getWidth() / 2.0f + this.panel.window.getWidth() / 4.0f, this.memberRow.getY() - (this.panel.memberScroll.getMaxY() - this.panel.memberScroll.getScrollY()));
        }
        this.panel.contentTable.addActor(ClanInfoPanel.rootGroup);
        // pop-up scale animation
        Tween.to(ClanInfoPanel.rootGroup, 9, 0.3f).target(1.0f).ease(Back.OUT).start(VikingGame.getInstance().tweenManager);
        // Recording the member makes the next click on this row take the closing branch.
        this.panel.selectedId = this.memberRow.getMember().userId;
      }
      else if (this.panel.window != null) {
        // Setting selectedId to "-1" lets the next click on this row open the pop-up again.
        ClanInfoPanel.rootGroup.remove();
        this.panel.selectedId = "-1";
      }
    }
  }
}
