/*
 * Confirms a promotion. It resets the clan list callback, asks ClanManager to make the member
 * co-owner, closes the dialog and queues the "was promoted" toast.
 */
package garteto.clan;

import android.view.View;
import com.calnoria.android.game.viking.VikingGame;
import garteto.battle.ClanManager;
import garteto.campaign.ClanPanel;
import garteto.campaign.ConfirmDialog;

class PromoteYesListener implements android.view.View.OnClickListener
{
  final PromoteRunnable parent;
  
  PromoteYesListener(PromoteRunnable paramPromoteRunnable, MemberRow paramMemberRow, ConfirmDialog paramConfirmDialog)
  {
    this.parent = paramPromoteRunnable;
    this.member = paramMemberRow;
    this.dialog = paramConfirmDialog;
  }
  
  private final MemberRow member;
  private final ConfirmDialog dialog;
  
  public void onClick(View paramView)
  {
    ClanPanel.ClanListCallback.reset();
    
    // Role "co_owner" with action "promote", for the panel's clan and its id.
    ClanManager.getInstance().assignRole(this.parent.owner.clickListener.panel.clan, this.member.getMember(), "co_owner", "promote", this.parent.owner.clickListener.panel.clan.id);
    
    this.dialog.dismiss();
    
    // The toast is queued right after assignRole returns, without checking any outcome of that
    // call.
    VikingGame.getInstance().runOnUiThread(new PromoteDoneRunnable(this, this.member));
  }
}
