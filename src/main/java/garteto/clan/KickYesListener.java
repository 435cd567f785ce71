/*
 * Confirms a kick. It resets the clan list callback, asks ClanManager to apply the kick, closes
 * the dialog and queues the "was kicked out" toast.
 */
package garteto.clan;

import android.view.View;
import com.calnoria.android.game.viking.VikingGame;
import garteto.battle.ClanManager;
import garteto.campaign.ClanPanel;
import garteto.campaign.ConfirmDialog;

class KickYesListener implements android.view.View.OnClickListener
{
  final KickConfirmRunnable parent;
  
  KickYesListener(KickConfirmRunnable paramKickConfirmRunnable, MemberRow paramMemberRow, ConfirmDialog paramConfirmDialog)
  {
    this.parent = paramKickConfirmRunnable;
    this.member = paramMemberRow;
    this.dialog = paramConfirmDialog;
  }
  
  private final MemberRow member;
  private final ConfirmDialog dialog;
  
  public void onClick(View paramView)
  {
    ClanPanel.ClanListCallback.reset();
    
    // Both the role and the action argument are "kick", for the panel's clan and its id.
    ClanManager.getInstance().assignRole(this.parent.parent.parent.panel.clan, this.member.getMember(), "kick", "kick", this.parent.parent.parent.panel.clan.id);
    
    this.dialog.dismiss();
    
    // The toast is queued right after assignRole returns, without checking any outcome of that
    // call.
    VikingGame.getInstance().runOnUiThread(new KickDoneRunnable(this, this.member));
  }
}
