/*
 * Handles the server reply to a theme purchase that BuyClickListener starts for a background item.
 * A failure is logged, and an error dialog is queued through the owning shop dialog. Success only
 * marks the item as owned.
 */
package com.calnoria.android.game.viking.activity;

import org.json.JSONObject;

import com.taldetor.android.Logger;

import garteto.model.Item;
import garteto.api2.ServerApi;

class BackgroundItemCallback implements ServerApi.ApiCallback
{
    final BuyClickListener parent;
    private final Item item;
    
    BackgroundItemCallback(final BuyClickListener parent, final Item item) {
        super();
        this.parent = parent;
        this.item = item;
    }
    
    @Override
    public void onError(final String s, final Exception ex) {
        Logger.log("error in response get item e:" + ex + " response: " + s);
        this.parent.dialog.postRunnable(new ShowRequestErrorToast(this));
    }
    
    @Override
    public void onSuccess(final JSONObject jsonObject) {
        this.item.setHasItem(true);
    }
}
