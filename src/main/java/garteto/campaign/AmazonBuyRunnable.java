/*
 * Runnable that AmazonBuyClickListener posts to the UI thread when billing is not ready.
 */
package garteto.campaign;

class AmazonBuyRunnable implements Runnable
{
    final AmazonBuyClickListener parent;
    
    AmazonBuyRunnable(final AmazonBuyClickListener parent) {
        this.parent = parent;
    }
    
    @Override
    public void run() {
    }
}
