/*
 * Shows the "clan is full" toast, using the activity's application context. It is run on the UI
 * thread when a join is refused.
 */
package garteto.clan;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import garteto.util.AppUtils;

class ClanFullRunnable implements Runnable
{
  final JoinClickListener parent;
  
  ClanFullRunnable(JoinClickListener paramJoinClickListener)
  {
    this.parent = paramJoinClickListener;
  }
  
  public void run()
  {
    AppUtils.showToastResource(VikingGame.getInstance().activity.getApplicationContext(), R.string.clan_is_full, 0);
  }
}
