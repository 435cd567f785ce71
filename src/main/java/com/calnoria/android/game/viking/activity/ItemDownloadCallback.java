/*
 * Handles the server reply to getItemResources for a purchased item that is not a background. It
 * reads the pack id and the first image path and builds a Cage.Option that says where the pack
 * lives. If the pack id is not yet in the player's itemPaths, it downloads images when needed,
 * registers the pack and posts ItemAtlasLoader; otherwise it posts ItemCachedRunnable. Each
 * failure posts its own error runnable to the shop dialog.
 */
package com.calnoria.android.game.viking.activity;

import org.json.JSONException;
import org.json.JSONObject;

import com.calnoria.android.game.viking.VikingGame;
import com.taldetor.android.Logger;

import garteto.battle.UserDataManager;
import garteto.download.ImageDownloader;
import garteto.model.Cage;
import garteto.model.Item;
import garteto.api2.ServerApi;

class ItemDownloadCallback implements ServerApi.ApiCallback
{
    final BuyClickListener parent;
    private final Item item;
    
    ItemDownloadCallback(final BuyClickListener parent, final Item item) {
        super();
        this.parent = parent;
        this.item = item;
    }
    
    @Override
    public void onError(final String s, final Exception ex) {
        Logger.log("error in response get item e:" + ex + " response: " + s);
        this.parent.dialog.postRunnable(new ShowNetworkErrorToast(this));
    }
    
    @Override
    public void onSuccess(final JSONObject jsonObject) {
        try {
            final JSONObject itemJson = jsonObject.getJSONObject("resources").getJSONObject("item");
            final String packId = jsonObject.getString("pack_id");
            final String itemId = this.item.getItemId();
            this.parent.dialog.dismissReported = true;
            final Cage.Option option = new Cage.Option();
            // A missing from_embed key counts as 1, so the pack is treated as embedded unless the
            // server sends another value.
            option.fromEmbed = (itemJson.optInt("from_embed", 1) == 1);
            if (!option.fromEmbed) {
                try {
                    // A failed single-image download is only printed, and the flow carries on to
                    // the pack step.
                    ImageDownloader.downloadItemImage(itemId);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            option.packId = packId;
            final String imagePath = itemJson.getJSONArray("images").getString(0);
            // The folder is the first image path up to its last slash: "packs/hall/a.png" gives
            // "packs/hall".
            option.folder = imagePath.substring(0, imagePath.lastIndexOf("/"));
            if (!UserDataManager.getInstance().getStats().itemPaths.containsKey(packId)) {
                try {
                    if (!option.fromEmbed) {
                        ImageDownloader.downloadImages(jsonObject.getJSONObject("resources"));
                    }
                    // Registering the pack before posting the loader sends a later purchase from
                    // the same pack down the cached branch. ItemAtlasLoader removes the entry
                    // again if loading fails.
                    UserDataManager.getInstance().getStats().itemPaths.put(packId, option);
                    VikingGame.getInstance().postToRender(new ItemAtlasLoader(this, option, itemId));
                    VikingGame.getInstance().hideLoadingDialog();
                    this.parent.dialog.dismissSafely();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    this.parent.dialog.postRunnable(new ShowDownloadErrorToast(this));
                }
            }
            else {
                VikingGame.getInstance().postToRender(new ItemCachedRunnable(this, itemId, packId, option));
                VikingGame.getInstance().hideLoadingDialog();
                this.parent.dialog.dismissSafely();
            }
        }
        catch (JSONException ex) {
            ex.printStackTrace();
            this.parent.dialog.postRunnable(new ShowParseErrorToast(this));
        }
    }
}
