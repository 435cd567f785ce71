/*
 * Runs on a thread started by BillingDispatcher.dispatchPurchaseState and hands one purchase-state
 * event to the current handler's postPurchaseState.
 */
package com.calnoria.android.game.viking.billing;

class DispatchPurchaseStateTask implements Runnable 
{
    private final BillingConstants.PurchaseState purchaseState;
    private final String productId;
    private final String orderId;
    private final long purchaseTime;
    private final String signature;

    DispatchPurchaseStateTask(BillingConstants.PurchaseState purchaseState, String productId,
            String orderId, long purchaseTime, String signature) 
    {
        this.purchaseState = purchaseState;
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseTime = purchaseTime;
        this.signature = signature;
    }

    public void run() 
    {
        // Locking the class stops setHandler or clearHandler from swapping the handler between the
        // null check and the call. If no handler is set, the event is discarded.
        synchronized (BillingDispatcher.class) 
        {
            if (BillingDispatcher.handler != null) 
            {
            	BillingDispatcher.handler.postPurchaseState(purchaseState, productId, orderId,
                        purchaseTime, signature);
            }
        }
    }
}
