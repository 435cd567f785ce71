/*
 * Render-thread step for an item whose pack is already registered. It builds an Item2 from the
 * shop item's footprint and first state, reuses the atlas stored under the pack id in
 * GameScreen.instance.atlases, and passes the building to GameStage.instance.addBuildingFromItem.
 * Unlike ItemAtlasLoader, it loads nothing from disk, and it also copies capacity and
 * queueCapacity.
 */
package com.calnoria.android.game.viking.activity;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import garteto.battle.ShopManager2;
import garteto.loading.GameScreen;
import garteto.model.BuildingStats;
import garteto.model.Cage;
import garteto.model.Item;
import garteto.model.Item2;
import garteto.game.GameStage;
import garteto.util.GameState;

class ItemCachedRunnable implements Runnable
{
    final ItemDownloadCallback parent;
    private final String itemId;
    private final String packId;
    private final Cage.Option pack;
    
    ItemCachedRunnable(final ItemDownloadCallback parent, final String itemId, final String packId, final Cage.Option pack) {
        super();
        this.parent = parent;
        this.itemId = itemId;
        this.packId = packId;
        this.pack = pack;
    }
    
    @Override
    public void run() {
        final Item itemById = ShopManager2.onLoaded().findItemById(this.itemId);
        final Item2 building = new Item2(this.itemId, itemById.getCategory(), itemById.getTypeId());
        building.widthInTiles = itemById.getWidthInTiles();
        building.heightInTiles = itemById.getHeightInTiles();
        building.coverArea = itemById.getCoverArea();
        building.defendArea = itemById.getDefendArea();
        if (itemById.getItemStates().size() != 0) {
            final BuildingStats buildingStats = (BuildingStats)itemById.getItemStates().get(0);
            building.point1 = buildingStats.point1;
            building.walkPoint1 = buildingStats.walkPoint1;
            building.walkPoint2 = buildingStats.walkPoint2;
            building.walkPoint3 = buildingStats.walkPoint3;
            building.walkPoint4 = buildingStats.walkPoint4;
            building.capacity = buildingStats.capacity;
            building.queueCapacity = buildingStats.queueCapacity;
        }
        // The atlas is looked up by the packId passed in. ItemAtlasLoader stores atlases under
        // pack ids, and for an embedded pack the value it stores is null.
        building.atlas = (TextureAtlas)GameScreen.instance.atlases.get(this.packId);
        // The Option built by ItemDownloadCallback decides between the embedded folder and the
        // cache folder, using the same prefixes as ItemAtlasLoader.
        building.enabled = this.pack.fromEmbed;
        if (building.enabled) {
            building.regionName = GameState.imageFolder + this.pack.folder + "/";
        }
        else {
            building.regionName = "/Android/data/com.example.viking/.cache/" + this.pack.folder + "/";
        }
        GameStage.instance.addBuildingFromItem(building);
    }
}
