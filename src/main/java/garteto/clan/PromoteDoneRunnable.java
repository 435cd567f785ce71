/*
 * Shows the toast reporting that a member was promoted, formatted with the member's name.
 */
package garteto.clan;

import android.content.Context;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import garteto.util.AppUtils;

class PromoteDoneRunnable implements Runnable
{
  final PromoteYesListener parent;
  
  PromoteDoneRunnable(PromoteYesListener paramPromoteYesListener, MemberRow paramMemberRow)
  {
    this.parent = paramPromoteYesListener;
    this.member = paramMemberRow;
  }
  
  private final MemberRow member;
  
  public void run()
  {
    Context localContext = VikingGame.getInstance().activity.getApplicationContext();
    // The panel is reached through parent.parent.owner.clickListener: PromoteYesListener,
    // PromoteRunnable, PromoteListener, then its clickListener.
    String str = String.format(this.parent.parent.owner.clickListener.panel.getString2(R.string.was_promoted), new Object[] { this.member.getMember().name });
    AppUtils.showToast(localContext, str, 0);
  }
}
