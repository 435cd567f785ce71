/*
 * Handles the "No" button of the kick confirmation by cancelling its dialog, so no kick request is
 * sent.
 */
package garteto.clan;

import android.view.View;
import garteto.campaign.ConfirmDialog;

class KickCancelListener implements android.view.View.OnClickListener
{
  final KickConfirmRunnable parent;
  
  KickCancelListener(KickConfirmRunnable paramKickConfirmRunnable, ConfirmDialog paramConfirmDialog)
  {
    this.parent = paramKickConfirmRunnable;
    this.dialog = paramConfirmDialog;
  }
  
  private final ConfirmDialog dialog;
  
  public void onClick(View paramView)
  {
    this.dialog.cancel();
  }
}
