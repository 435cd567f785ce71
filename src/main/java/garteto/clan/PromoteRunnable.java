/*
 * Builds and shows the promote confirmation dialog for one member. A PromoteYesListener goes on
 * the "Yes" skip slot and a PromoteCancelListener on the "No" buy slot.
 */
package garteto.clan;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import garteto.campaign.ConfirmDialog;

class PromoteRunnable implements Runnable
{
  final PromoteListener owner;
  
  PromoteRunnable(PromoteListener paramPromoteListener, MemberRow paramMemberRow)
  {
    this.owner = paramPromoteListener;
    this.member = paramMemberRow;
  }
  
  private final MemberRow member;
  
  public void run()
  {
    ConfirmDialog localConfirmDialog = new ConfirmDialog(VikingGame.getInstance().activity);
    // The panel comes from owner.clickListener, and the member's name fills the sure_to_promote
    // text.
    localConfirmDialog.setExplainText(String.format(this.owner.clickListener.panel.getString2(R.string.sure_to_promote), new Object[] { this.member.getMember().name }));
    localConfirmDialog.setSkipButton("Yes", new PromoteYesListener(this, this.member, localConfirmDialog));
    localConfirmDialog.setBuyButton("No", new PromoteCancelListener(this, localConfirmDialog));
    localConfirmDialog.show();
  }
}
