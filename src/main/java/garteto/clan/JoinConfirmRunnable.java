/*
 * Builds and shows the join confirmation dialog from string resources. Yes is bound to
 * ConfirmActionListener and No to DismissClickListener, each given this runnable and the dialog.
 */
package garteto.clan;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import garteto.campaign.ConfirmDialog;

class JoinConfirmRunnable implements Runnable
{
  final JoinClickListener parent;
  
  JoinConfirmRunnable(JoinClickListener paramJoinClickListener)
  {
    this.parent = paramJoinClickListener;
  }
  
  public void run()
  {
    ConfirmDialog localConfirmDialog = new ConfirmDialog(VikingGame.getInstance().activity);
    localConfirmDialog.setItemNameResource(R.string.join_clan);
    localConfirmDialog.setExplainResource(R.string.joinClanTitle);
    localConfirmDialog.setSkipButtonResource(R.string.yes, new ConfirmActionListener(this, localConfirmDialog));
    localConfirmDialog.setBuyButtonResource(R.string.no, new DismissClickListener(this, localConfirmDialog));
    localConfirmDialog.show();
  }
}
