/*
 * When the dialog it is attached to appears, records the requested building as the selected item.
 * It then opens the activity's ShopDialog, which is created on first use and kept in
 * activity.holder.
 */
package com.calnoria.android.game.viking.activity;

import android.content.DialogInterface;

import com.calnoria.android.game.viking.toppanel.LanguageDialog;

import garteto.actor.Building;
import garteto.battle.UserDataManager;
import garteto.util.AnalyticsTracker;

class ShowMainDialogListener implements DialogInterface.OnShowListener
{
    final MainActivity activity;
    private final Building request;
    
    ShowMainDialogListener(final MainActivity activity, final Building request) {
        super();
        this.activity = activity;
        this.request = request;
    }
    
    @Override
    public void onShow(final DialogInterface dialogInterface) {
        UserDataManager.getInstance().setSelectedItem(this.request);
        // A shop dialog that is already showing is left alone, so repeated show events do not open
        // or track it twice.
        if (this.activity.holder == null || !this.activity.holder.isShowing()) {
            if (this.activity.holder == null) {
                this.activity.holder = new ShopDialog(this.activity);
            }
            if (LanguageDialog.instance != null) {
                this.activity.pendingTask.run();
            }
            // The listener is set before show so that hiding the loading dialog waits for the shop
            // to appear; refreshState then runs after show.
            this.activity.holder.setOnShowListener(new ShowDialogCallback(this));
            this.activity.holder.show();
            this.activity.holder.refreshState();
            AnalyticsTracker.trackShopView();
        }
    }
}
