/*
 * Runnable that asks the server to change the owning building's user item state with the given
 * index, handing the reply to a GiftRequestCallback that carries the same index.
 */
package garteto.actor;

import garteto.api2.ServerApi;

class GiftRequestTask implements Runnable
{
    final Building owner;
    private final int index;
    
    GiftRequestTask(final Building owner, final int index) {
        super();
        this.owner = owner;
        this.index = index;
    }
    
    @Override
    public void run() {
        ServerApi.changeUserItemState(this.owner.data.itemId, this.owner.data.userItemId, this.index, new GiftRequestCallback(this, this.index));
    }
}
