/*
 * Handles the "No" button of the promote confirmation by cancelling its dialog, so no promotion is
 * sent.
 */
package garteto.clan;

import android.view.View;
import garteto.campaign.ConfirmDialog;

class PromoteCancelListener implements android.view.View.OnClickListener
{
  final PromoteRunnable parent;
  
  PromoteCancelListener(PromoteRunnable paramPromoteRunnable, ConfirmDialog paramConfirmDialog)
  {
    this.parent = paramPromoteRunnable;
    this.dialog = paramConfirmDialog;
  }
  
  private final ConfirmDialog dialog;
  
  public void onClick(View paramView)
  {
    this.dialog.cancel();
  }
}
