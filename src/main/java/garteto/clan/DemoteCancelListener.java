/*
 * Handles the "No" button of the demote confirmation by cancelling its dialog, so no role change
 * is sent.
 */
package garteto.clan;

import android.view.View;
import garteto.campaign.ConfirmDialog;

class DemoteCancelListener implements android.view.View.OnClickListener
{
  final DemoteConfirmRunnable parent;
  
  DemoteCancelListener(DemoteConfirmRunnable paramDemoteConfirmRunnable, ConfirmDialog paramConfirmDialog)
  {
    this.parent = paramDemoteConfirmRunnable;
    this.dialog = paramConfirmDialog;
  }
  
  private final ConfirmDialog dialog;
  
  public void onClick(View paramView)
  {
    this.dialog.cancel();
  }
}
