/*
 * UI-thread task from ItemBuyResponse that hides the loading dialog ResetDialogTask showed when
 * the buy request was sent.
 */
package garteto.menu;

import com.calnoria.android.game.viking.VikingGame;

class ReloadTask implements Runnable {
    final ItemBuyResponse owner;
    
    ReloadTask(ItemBuyResponse owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void run() {
        VikingGame.getInstance().hideLoadingDialog();
    }
}
