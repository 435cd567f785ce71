/*
 * Posted to the UI thread by BillingClickListener when billing isn't ready.
 */
package garteto.campaign;

class BillingRunnable implements Runnable {
  final BillingClickListener listener;

  BillingRunnable(BillingClickListener billingClickListener) {
    this.listener = billingClickListener;
  }

  @Override
  public void run() {
  }
}
