/*
 * Builds and shows the demote confirmation dialog for one member, wiring a DemoteYesListener and a
 * DemoteCancelListener to it.
 */
package garteto.clan;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import garteto.campaign.ConfirmDialog;

class DemoteConfirmRunnable implements Runnable
{
  final DemoteClickListener parent;
  
  DemoteConfirmRunnable(DemoteClickListener paramDemoteClickListener, MemberRow paramMemberRow)
  {
    this.parent = paramDemoteClickListener;
    this.member = paramMemberRow;
  }
  
  private final MemberRow member;
  
  public void run()
  {
    ConfirmDialog localConfirmDialog = new ConfirmDialog(VikingGame.getInstance().activity);
    
    // Reaches the panel through parent.parent, DemoteClickListener then MemberClickListener, and
    // fills the sure_to_demote text's placeholder with the member's name.
    String str = String.format(this.parent.parent.panel.getString2(R.string.sure_to_demote), new Object[] { this.member.getMember().name });
    localConfirmDialog.setExplainText(str);
    // "Yes" goes on the dialog's skip button slot and "No" on its buy button slot.
    localConfirmDialog.setSkipButton("Yes", new DemoteYesListener(this, this.member, localConfirmDialog));
    localConfirmDialog.setBuyButton("No", new DemoteCancelListener(this, localConfirmDialog));
    localConfirmDialog.show();
  }
}
