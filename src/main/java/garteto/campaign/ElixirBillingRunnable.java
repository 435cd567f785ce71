/*
 * Posted to the UI thread by ElixirBillingClickListener when billing isn't ready.
 */
package garteto.campaign;

class ElixirBillingRunnable implements Runnable {
  final ElixirBillingClickListener listener;

  ElixirBillingRunnable(ElixirBillingClickListener billingClickListener) {
    this.listener = billingClickListener;
  }

  @Override
  public void run() {
  }
}
