package garteto.menu;

import com.calnoria.android.game.viking.VikingGame;

import garteto.util.AppUtils;

/**
 * Shown when a successful server response cannot be parsed into an item.
 */
class ShowBuyFailedToastTask implements Runnable {
    final ItemBuyResponse owner;
    
    ShowBuyFailedToastTask(ItemBuyResponse owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void run() {
        // The view returned by buildErrorDialog is shown right away.
        AppUtils.buildErrorDialog(VikingGame.getInstance().activity, 0).show();
    }
}
