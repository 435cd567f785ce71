/*
 * Confirms a demotion. It resets the clan list callback, asks ClanManager to assign the member
 * role, closes the dialog and queues the "was demoted" toast.
 */
package garteto.clan;

import android.view.View;
import com.calnoria.android.game.viking.VikingGame;
import garteto.battle.ClanManager;
import garteto.campaign.ClanPanel;
import garteto.campaign.ConfirmDialog;

class DemoteYesListener implements android.view.View.OnClickListener
{
  final DemoteConfirmRunnable parent;
  
  DemoteYesListener(DemoteConfirmRunnable paramDemoteConfirmRunnable, MemberRow paramMemberRow, ConfirmDialog paramConfirmDialog)
  {
    this.parent = paramDemoteConfirmRunnable;
    this.member = paramMemberRow;
    this.dialog = paramConfirmDialog;
  }
  
  private final MemberRow member;
  private final ConfirmDialog dialog;
  
  public void onClick(View paramView)
  {
    ClanPanel.ClanListCallback.reset();
    
    // Role "member" with action "demote", for the panel's clan and its id.
    ClanManager.getInstance().assignRole(this.parent.parent.parent.panel.clan, this.member.getMember(), "member", "demote", this.parent.parent.parent.panel.clan.id);
    
    this.dialog.dismiss();
    
    // The toast is queued right after assignRole returns, without checking any outcome of that
    // call.
    VikingGame.getInstance().runOnUiThread(new DemoteDoneRunnable(this, this.member));
  }
}
