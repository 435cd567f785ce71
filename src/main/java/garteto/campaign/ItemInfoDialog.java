/*
 * Building info and upgrade dialog: loadLevelStats fills the inherited stat fields from the item's
 * data and its per-level table, then setupContent picks a title and a stats layout by building
 * type and passes them to layoutContent. Showing and hiding raise game events 39 and 40 on the
 * stage with the item data. Next-level figures are computed only below the top level.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import garteto.game.GameStage;
import garteto.actor.ArmyCampBuilding;
import garteto.actor.BarracksBuilding;
import garteto.actor.Building;
import garteto.actor.CastleBuilding;
import garteto.actor.CollectibleActor;
import garteto.actor.MineBuilding;
import garteto.actor.SpellFactoryBuilding;
import garteto.actor.StorageBuilding;
import garteto.actor.TowerActor;
import garteto.battle.UserDataManager;
import garteto.clan.SpellPanel;
import garteto.clan.TroopPanel;
import garteto.clan.TroopStatsPanel;
import garteto.clan.UnitStatsTable;
import garteto.shop.ItemLimitLabel;
import garteto.spellqueue.CapacityManager;

import java.util.ArrayList;

public class ItemInfoDialog extends UpgradeDialog {

    public ItemInfoDialog(String title, Skin skin, GameStage screen, Building building, boolean upgradeMode) {
        super(title, skin,  screen, building, upgradeMode);
    }

    @Override
    public void show() {
        super.show();
        screen.notifyGameEvent(39,  itemData, null);
    }

    @Override
    public void hide() {
        super.hide();
        screen.notifyGameEvent( 40,  itemData, null);
    }

    @Override
    protected void setupContent() {
        // Must run first, because the title test and each stats table below read the fields it
        // sets.
        loadLevelStats();


        // Levels are indexed by level number, so nextLevel equals level only at the last entry;
        // e.g. level 2 in a 5-entry table gives nextLevel 3 and the upgrade title naming level 3,
        // while level 4 keeps nextLevel 4 and gets the info title.
        if (nextLevel  != itemData.level) {
            getTitleLabel().setText(VikingGame.getInstance().activity.getResources().getString(R.string.item_upgrade_title,itemData.name, itemData.level + 1));
        } else {
            getTitleLabel().setText(VikingGame.getInstance().activity.getResources().getString(R.string.item_info_title,itemData.name, itemData.level));
        }


        UnitStatsTable statsTable;
        TroopPanel troopPanelToAdd = null;
        SpellPanel spellPanelToAdd = null;
        TroopStatsPanel troopStatsPanel = null;

        // The first matching type wins; towers show DPS plus a troop stats panel, barracks add a
        // troop panel and the spell factory a spell panel, and all others leave the optional
        // panels null.
        if (building instanceof  TowerActor) {
            statsTable = createStatsGroup(1, currentDps, maxDps, nextLevelDps, "DPS");
            troopStatsPanel = new TroopStatsPanel(itemData);
        } else if (building instanceof ArmyCampBuilding) {

            statsTable = createStatsGroup(2, totalCapacity, nextTotalCapacity,
                    nextLevelStat, "Capacity");

        } else if (building instanceof CastleBuilding || building instanceof StorageBuilding ||
                building instanceof MineBuilding) {

            statsTable = createStatsGroup(2, maxCapacity, maxProduction,
                    nextLevelCapacity, "Capacity");
        } else if (building instanceof CollectibleActor) {

            statsTable = createStatsGroup(2, maxCapacity, maxProduction,
                    nextLevelCapacity, "Capacity");
        } else if (building instanceof BarracksBuilding) {

            statsTable = createStatsGroup(2, totalCapacity, nextTotalCapacity,
                    nextLevelStat, "Capacity");


            troopPanelToAdd = new TroopPanel(upgradeMode, building);
        } else if (building instanceof  SpellFactoryBuilding){
            statsTable = createStatsGroup(2, totalCapacity, nextTotalCapacity,
                     nextLevelStat, "Capacity");

            spellPanelToAdd = new SpellPanel(upgradeMode, UserDataManager.getInstance().getStats().spells);
        }else {

            // Any other building falls back to a single HP row built from baseHp, maxHp and
            // nextLevelHp.
            ItemLimitLabel hpLabel = new ItemLimitLabel(1, baseHp, maxHp, nextLevelHp, skin, "HP");

            ArrayList<ItemLimitLabel> statItems = new ArrayList<ItemLimitLabel>();
            statItems.add(hpLabel);

            statsTable = new UnitStatsTable(statItems, skin);
        }


        layoutContent(statsTable, troopPanelToAdd, spellPanelToAdd, troopStatsPanel);
    }


    @Override
    protected void loadLevelStats() {

        if (itemData.level < levels.size() - 1) {
            nextLevel = itemData.level + 1;

        } else {
            nextLevel = itemData.level;
        }

        baseHp = itemData.stateHp;
        // Every max figure reads the last entry, so levels must hold at least one entry.
        maxHp = levels.get(levels.size() - 1).hp;

        currentCapacity = (int) itemData.collectedAmount;
        maxCapacity = itemData.maxCapacity;
        maxProduction = levels.get(levels.size() - 1).maxClaimAmount;

        if (building  instanceof BarracksBuilding) {
            BarracksBuilding barracks = (BarracksBuilding) building;
            // For barracks, capacityLeft is the training queue's remaining cost and the total is
            // the queue capacity; nextTotalCapacity is read from the top level, not the next one.
            capacityLeft = barracks.trainingQueue.remainingCost;
            totalCapacity = itemData.queueCapacity;
            nextTotalCapacity = levels.get(levels.size() - 1).queueCapacity;
        } else if (building  instanceof ArmyCampBuilding) {
            totalCapacity = itemData.capacity;
            // For army camps, capacityLeft is the capacity minus the free capacity CapacityManager
            // reports for this item; e.g. capacity 20 with 5 free gives 15.
            capacityLeft = itemData.capacity - CapacityManager.getInstance().freeCapacityFor(itemData);
            nextTotalCapacity = levels.get(levels.size() - 1).capacity;
        }

        currentDps = (int)itemData.stateDps;
        maxDps = (int)levels.get(levels.size() - 1).dps;

        currentRate = itemData.getClaimPeriod();

        maxRate = levels.get(levels.size() - 1).getBoostedClaimPeriod();
        productionRate = itemData.claimAmount;

        // Next-level fields are written only below the top level; at the top they keep whatever
        // values the inherited fields already hold.
        if (itemData.level < levels.size() - 1) {

            nextLevelHp = levels.get(itemData.level + 1).hp;

            nextLevelDps =(int) levels.get(itemData.level + 1).dps;

            nextLevelCost = levels.get(itemData.level + 1).claimAmount;
            nextLevelCapacity = levels.get(itemData.level + 1).maxClaimAmount;
            nextLevelRate = levels.get(itemData.level + 1).claimAmount /
                    levels.get(itemData.level + 1).getBoostedClaimPeriod();


            // Barracks step by queue capacity, every other building by plain capacity.
            if (building instanceof BarracksBuilding) {
                nextLevelStat = levels.get(itemData.level + 1).queueCapacity;
            } else {
                nextLevelStat = levels.get(itemData.level + 1).capacity;
            }
        }
    }
}
