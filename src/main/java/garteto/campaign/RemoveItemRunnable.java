/*
 * Finishes a successful sale: it hides the progress dialog, takes the building off the stage by
 * the dialog's item id when a stage exists, and removes the item's data from the user's stats.
 */
package garteto.campaign;

import com.calnoria.android.game.viking.VikingGame;

import garteto.actor.Building;
import garteto.battle.UserDataManager;
import garteto.game.GameStage;

class RemoveItemRunnable implements Runnable {
    final RemoveItemCallback callback;
    private final Building item;

    RemoveItemRunnable(RemoveItemCallback callback, Building item) {
        this.callback = callback;
        this.item = item;
    }

    public void run() {
        VikingGame.getInstance().activity.hideProgressDialog();
        if (GameStage.instance != null) {
            GameStage.instance.takeBuilding(callback.dialog.itemId);
        }
        UserDataManager.getInstance().getStats().removeItem(item.data);
    }
}
