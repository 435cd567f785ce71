/*
 * Click handler for the shop's buy button. It reads the item selected in the shop's flinger view,
 * closes dialog 1 and starts the matching server request. Background items go to buyTheme with
 * BackgroundItemCallback. All other items go to getItemResources with ItemDownloadCallback, whose
 * reply later places the building.
 */
package com.calnoria.android.game.viking.activity;

import android.view.View;

import com.calnoria.android.game.viking.VikingGame;

import garteto.battle.WorkerQueue;
import garteto.model.Item;
import garteto.api2.ServerApi;
import garteto.util.GameState;

class BuyClickListener implements View.OnClickListener
{
    final ShopDialog dialog;
    
    BuyClickListener(final ShopDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(final View view) {
        // The selected flinger entry must carry an Item as its data, or this cast throws
        // ClassCastException.
        final Item item = (Item)this.dialog.flinger.getSelectedItem().getData();
        this.dialog.dismissDialog(1);
        // Builder items skip the free-worker check. Everything else needs hasFreeWorker to be
        // true, otherwise dialog 20 is shown.
        if (WorkerQueue.getInstance().hasFreeWorker() || item.getCategory().equals("builder")) {
            VikingGame.getInstance().showLoadingDialog(null);
            // This category test ignores case, while the builder test above matches "builder"
            // exactly.
            if (item.getCategory().equalsIgnoreCase("background")) {
                ServerApi.buyTheme(item.getItemId(), "itemtype", GameState.userId, new BackgroundItemCallback(this, item));
            }
            else {
                ServerApi.getItemResources(item.getItemId(), GameState.userId, new ItemDownloadCallback(this, item));
            }
        }
        else {
            VikingGame.getInstance().runOnUiThread(new ShowDialog20Runnable(this));
        }
    }
}
