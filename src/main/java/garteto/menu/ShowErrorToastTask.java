/*
 * UI-thread task from ItemBuyResponse.onError that builds an error dialog with argument 0 and
 * shows it.
 */
package garteto.menu;

import com.calnoria.android.game.viking.VikingGame;

import garteto.util.AppUtils;

class ShowErrorToastTask implements Runnable {
    final ItemBuyResponse owner;
    
    ShowErrorToastTask(ItemBuyResponse owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void run() {
        AppUtils.buildErrorDialog(VikingGame.getInstance().activity, 0).show();
    }
}
