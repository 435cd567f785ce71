/*
 * Shows the toast reporting that a member was demoted, formatted with the member's name.
 */
package garteto.clan;

import android.content.Context;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import garteto.util.AppUtils;

class DemoteDoneRunnable implements Runnable
{
  final DemoteYesListener parent;
  
  DemoteDoneRunnable(DemoteYesListener paramDemoteYesListener, MemberRow paramMemberRow)
  {
    this.parent = paramDemoteYesListener;
    this.member = paramMemberRow;
  }
  
  private final MemberRow member;
  
  public void run()
  {
    Context localContext = VikingGame.getInstance().activity.getApplicationContext();
    
    // The panel is reached through four parents: DemoteYesListener, DemoteConfirmRunnable,
    // DemoteClickListener, MemberClickListener.
    String str = String.format(this.parent.parent.parent.parent.panel.getString2(R.string.was_demoted), new Object[] { this.member.getMember().name });
    
    AppUtils.showToast(localContext, str, 0);
  }
}
