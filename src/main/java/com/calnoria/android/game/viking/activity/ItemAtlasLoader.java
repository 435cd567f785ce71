/*
 * Render-thread step that turns a newly registered pack into a placed building. For a downloaded
 * pack it loads pack.atlas from the app's cache folder on external storage; if that fails, it
 * undoes the pack registration and stops. It then stores the atlas under the pack id, builds an
 * Item2 from the shop item's data and passes it to GameStage.instance.addBuildingFromItem.
 */
package com.calnoria.android.game.viking.activity;

import android.os.Environment;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.calnoria.android.game.viking.VikingGame;
import com.taldetor.android.Logger;

import java.io.File;
import java.io.IOException;

import garteto.battle.ShopManager2;
import garteto.battle.UserDataManager;
import garteto.download.ImageDownloader;
import garteto.loading.GameScreen;
import garteto.model.BuildingStats;
import garteto.model.Cage;
import garteto.model.Item;
import garteto.model.Item2;
import garteto.game.GameStage;
import garteto.util.AppUtils;
import garteto.util.GameState;

class ItemAtlasLoader implements Runnable
{
    final ItemDownloadCallback parent;
    private final Cage.Option pack;
    private final String itemId;
    
    ItemAtlasLoader(final ItemDownloadCallback parent, final Cage.Option pack, final String itemId) {
        super();
        this.parent = parent;
        this.pack = pack;
        this.itemId = itemId;
    }
    
    @Override
    public void run() {
        TextureAtlas atlas = null;
        // Embedded packs skip atlas loading: the path is only logged, and atlas stays null for the
        // steps below.
        if (this.pack.fromEmbed) {
            Logger.log("path: " + GameState.imageFolder + this.pack.folder + "/pack");
        }
        else {
            // On failure the cached pack folder is deleted, the pack is no longer registered (so the
            // next item of the pack downloads it again) and an error dialog is shown
            try {
                // Gdx.files.external paths are relative to external storage, the same root that
                // deleteCachedFolder builds its path from.
                atlas = new TextureAtlas(Gdx.files.external("/Android/data/com.example.viking/.cache/" + this.pack.folder + "/pack.atlas"));
            }
            catch (UnsatisfiedLinkError unsatisfiedLinkError) {
                unsatisfiedLinkError.printStackTrace();
                deleteCachedFolder(this.pack.folder);
                UserDataManager.getInstance().getStats().itemPaths.remove(this.pack.packId);
                VikingGame.getInstance().showErrorDialogAsync(3, AppUtils.stackTraceToString(unsatisfiedLinkError), true);
                return;
            }
            catch (Exception ex) {
                ex.printStackTrace();
                deleteCachedFolder(this.pack.folder);
                UserDataManager.getInstance().getStats().itemPaths.remove(this.pack.packId);
                VikingGame.getInstance().showErrorDialogAsync(3, AppUtils.stackTraceToString(ex), true);
                return;
            }
        }
        // Storing the atlas by pack id lets ItemCachedRunnable reuse it for other items of the
        // pack without loading it again.
        GameScreen.instance.atlases.put(this.pack.packId, atlas);
        final Item itemById = ShopManager2.onLoaded().findItemById(this.itemId);
        final Item2 building = new Item2(this.itemId, itemById.getCategory(), itemById.getTypeId());
        building.atlas = atlas;
        // enabled is true exactly for embedded packs, and it selects which folder prefix becomes
        // the region name.
        building.enabled = this.pack.fromEmbed;
        if (building.enabled) {
            building.regionName = GameState.imageFolder + this.pack.folder + "/";
        }
        else {
            building.regionName = "/Android/data/com.example.viking/.cache/" + this.pack.folder + "/";
        }
        building.widthInTiles = itemById.getWidthInTiles();
        building.heightInTiles = itemById.getHeightInTiles();
        building.coverArea = itemById.getCoverArea();
        building.defendArea = itemById.getDefendArea();
        // Only the first item state supplies the anchor and walk points; with no states, those
        // fields keep whatever Item2 starts with.
        if (itemById.getItemStates().size() != 0) {
            final BuildingStats buildingStats = (BuildingStats)itemById.getItemStates().get(0);
            building.point1 = buildingStats.point1;
            building.walkPoint1 = buildingStats.walkPoint1;
            building.walkPoint2 = buildingStats.walkPoint2;
            building.walkPoint3 = buildingStats.walkPoint3;
            building.walkPoint4 = buildingStats.walkPoint4;
        }
        GameStage.instance.addBuildingFromItem(building);
    }
    
    /**
     * Deletes a pack folder only when its canonical path lies inside the cache root, so a folder
     * such as "../x" resolves outside the root and is left alone. I/O errors while resolving paths
     * are printed and ignored.
     */
    private static void deleteCachedFolder(final String folder) {
        final String cacheRoot = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.example.viking/.cache/";
        try {
            final String basePath = new File(cacheRoot).getCanonicalPath();
            final File target = new File(cacheRoot + folder);
            if (target.getCanonicalPath().startsWith(basePath + File.separator)) {
                ImageDownloader.deleteRecursively(target);
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
