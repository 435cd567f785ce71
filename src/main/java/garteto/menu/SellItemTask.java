/*
 * Render-thread task posted by SellConfirmClickListener. It removes the ActionMenu target through
 * UserDataManager, reached through four owner links.
 */
package garteto.menu;

import garteto.battle.UserDataManager;

class SellItemTask implements Runnable {
    final SellConfirmClickListener owner;
    
    SellItemTask(SellConfirmClickListener owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void run() {
        UserDataManager.getInstance().removeItem(this.owner.owner.owner.owner.target);
    }
}
