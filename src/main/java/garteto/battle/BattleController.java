/*
 * Runs one attack from the planning phase to the result. `startPlanning` sets phase 1,
 * `startCombat` sets phase 2, and `endBattle` returns to phase 0. During combat the controller
 * tracks live soldiers and cast spells, and counts destroyed buildings into a percentage and up to
 * three stars. It also computes loot and rating changes and builds a fight report for the server.
 * Soldier movement goes from `startAttack` through `findPath` or the wall routines into a queue
 * served by a background `PathfindingThread`. That thread caches paths keyed by tile pairs and
 * posts each result back to the render thread. The constructor publishes the controller through
 * the static `instance` field.
 */
package garteto.battle;

import android.util.SparseArray;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.actor.UnitHost;
import com.calnoria.android.view.flingview.SoldierSlot;
import com.taldetor.android.Logger;
import garteto.game.GameStage;
import garteto.game.HomeScreen;
import garteto.actor.Building;
import garteto.actor.CastleBuilding;
import garteto.actor.ResourceBuilding;
import garteto.actor.TowerActor;
import garteto.actor.WallBuilding;
import garteto.campaign.BattleResultDialog;
import garteto.spell.Spell;
import garteto.api2.ServerApi;
import garteto.model.FightReport;
import garteto.model.IntQuad;
import garteto.model.Item2;
import garteto.model.ItemCost;
import garteto.model.SoldierData;
import garteto.model.SpellCost;
import garteto.model.SpellData;
import garteto.model.Tile;
import garteto.graph.GraphNode;
import garteto.unit.MageHealer;
import garteto.unit.Soldier;
import garteto.unit.UnitFactory;
import garteto.util.ActionTimer;
import garteto.util.AnalyticsTracker;
import garteto.util.AppUtils;
import garteto.util.GameState;
import garteto.tutorial.ShopListenerAdapter;
import garteto.path.PathPoints;

public class BattleController
{
    /**
     * Set by the constructor, so it always points at the most recently built controller.
     */
    public static BattleController instance;
    /**
     * Tower actors registered through `addListener`; `finishWithVictory` clears each one's target
     * and `clearBattleState` empties the list.
     */
    List<TowerActor> listeners;
    /**
     * Each `userItemId` appears once and comes from a destroyed building that is not a
     * `ResourceBuilding`. `sendBattleReport` sends the list as the destroyed-buildings JSON array,
     * and `resetBattle` clears it.
     */
    private List<String> destroyedBuildingIds = new ArrayList<String>();
    /**
     * Filled only in the last branch of `onBuildingDestroyed`, which is reached by
     * `ResourceBuilding` instances that are not walls. `sendBattleReport` sends it as the
     * destroyed-walls JSON array.
     */
    private List<String> destroyedWallIds = new ArrayList<String>();
    /**
     * Soldiers currently on the field: `addUnit` appends, `onUnitRemoved` removes, and
     * `clearBattleState` removes the actors and empties the list.
     */
    List<Soldier> units;
    /**
     * Spells cast in this battle. `allTroopsFinished` reads their `finished` flags, and
     * `clearBattleState` disposes the unfinished ones.
     */
    private List<Spell> troops;
    /**
     * Live soldiers grouped by their definition's `maxLevel` string, kept in step with `units` by
     * `addUnit`.
     */
    private HashMap<String, ArrayList<Soldier>> unitsByType;
    public FinishListener callback;
    private ActionTimer introTimer;
    private ActionTimer planningTimer;
    private ActionTimer battleTimer;
    private ActionTimer warmupTimer;
    private final int initialStep = 2;
    /**
     * Duration handed to `warmupTimer` in `createTimers`.
     */
    private int warmupDuration;
    /**
     * Duration handed to `endTimer` in `createTimers`.
     */
    private int endDuration;
    private ActionTimer endTimer;
    /**
     * Set by `onUnitRemoved` when `alternateMode` is 2 and `isBattleFinished` holds; `resetBattle`
     * sets it back to false.
     */
    private boolean battleEnded;
    /**
     * `resetBattle` starts it at 1, and `onUnitRemoved` increments it after its check, so the
     * check sees the count of removals including the current one.
     */
    private int removedCount;
    /**
     * Destroyed buildings from `targetBuildings`; divided by that list's size to give
     * `wonPercent`.
     */
    private int destroyedCount;
    /**
     * `onBuildingDestroyed` raises it once per earned flag below, so it reaches at most 3 there;
     * `setStarCount` can store any value.
     */
    private int starCount;
    private boolean percentStarEarned;
    private boolean townHallStarEarned;
    private boolean allDestroyedStarEarned;
    /**
     * Soldier type id mapped to the number lost. It stays null until `startCombat` creates it, so
     * `recordLostSoldier` needs combat to have started.
     */
    private HashMap<String, Integer> lostSoldiers;
    /**
     * Spell id mapped to the number of casts. It is created in `startCombat`, so `addTroop` needs
     * combat to have started.
     */
    private Map<String, Integer> spellsUsed;
    /**
     * Integer percentage of `targetBuildings` destroyed, computed with integer division.
     */
    private int wonPercent;
    /**
     * Holds `calculateLoot(0, false)`, the unapplied rating change for a zero-star result.
     */
    int elixirBudget;
    /**
     * Holds `calculateLoot(3, false)`, the unapplied rating change for a three-star result.
     */
    int coinBudget;
    /**
     * Written only when `calculateLoot` runs with `apply` true, then copied into the report.
     */
    private int attackerRatingChange;
    private int defenderRatingChange;
    /**
     * Sum of loot available for money, set by `computeTotalLoot("money")`.
     */
    public float totalMoney;
    public float totalElixir;
    /**
     * Loot gathered during the fight through `addLoot`; `collectLoot` writes it to preferences.
     */
    public float pendingMoney;
    public float pendingElixir;
    /**
     * Wall-clock milliseconds at `startCombat`, used for the report's fight duration.
     */
    private long startTime;
    /**
     * Created in `endBattle` when the fight ends with at least one star.
     */
    ActionTimer victoryTimer;
    /**
     * Created in `finishWithVictory` when `starCount` is above zero.
     */
    ActionTimer defeatTimer;
    ActionTimer returnTimer;
    BattleResultDialog resultPopup;
    FightReport report;
    float targetX;
    float targetY;
    /**
     * Non-wall, non-resource buildings present at `startCombat`, the base of `wonPercent`. It is
     * null outside combat, and `onBuildingDestroyed` ignores every call while it is null.
     */
    private ArrayList<Building> targetBuildings;
    /**
     * Set true by `endBattle` in phase 2.
     */
    private boolean finished;
    /**
     * Worker that serves path requests. It is started lazily by `startCombat` or `startPlanning`,
     * and `endBattle` stops and drops it.
     */
    PathfindingThread pathfinder;
    /**
     * 0 when idle, 1 after `startPlanning`, 2 after `startCombat`. `endBattle` branches on it and
     * then resets it to 0.
     */
    int phase;
    /**
     * Scales loot outside campaign levels and dialogs; derived in `updateLevelDifference`.
     */
    public float multiplier;
    /**
     * Own castle level minus the opponent's, clamped to the range -2 to 2.
     */
    public float levelDifference;
    public String lastOpponentId;
    public float reservedMoney;
    public float reservedElixir;
    GameStage scene;
    
    /**
     * Sets initial counters and empty collections, then publishes this object as `instance`. The
     * loot and rating fields start at zero, and the lost-soldier map starts null.
     */
    public BattleController(final GameStage scene) {
        this.listeners = new ArrayList<TowerActor>();
        this.units = new ArrayList<Soldier>();
        this.troops = new ArrayList<Spell>();
        this.unitsByType = new HashMap<String, ArrayList<Soldier>>();
        this.warmupDuration = 2;
        this.endDuration = 1;
        this.battleEnded = false;
        this.destroyedCount = 0;
        this.starCount = 0;
        this.percentStarEarned = false;
        this.townHallStarEarned = false;
        this.allDestroyedStarEarned = false;
        this.lostSoldiers = null;
        this.wonPercent = 0;
        this.returnTimer = null;
        this.report = null;
        this.targetBuildings = null;
        this.finished = false;
        this.phase = 0;
        this.lastOpponentId = "";
        this.pendingMoney = 0.0f;
        this.pendingElixir = 0.0f;
        this.totalMoney = 0.0f;
        this.totalElixir = 0.0f;
        this.reservedMoney = 0.0f;
        this.reservedElixir = 0.0f;
        this.scene = scene;
        BattleController.instance = this;
    }
    
    public long getStartTime() {
        return this.startTime;
    }
    
    /**
     * Writes only non-zero amounts, so a zero leaves the stored looted value unchanged.
     * `endBattle` reads those stored values for campaign results after `disposeTimers` calls this.
     */
    public void collectLoot() {
        if (this.pendingMoney != 0.0f) {
            GamePreferences.getInstance().setLootedCoinAmount(this.pendingMoney);
        }
        if (this.pendingElixir != 0.0f) {
            GamePreferences.getInstance().setLootedElixirAmount(this.pendingElixir);
        }
    }
    
    /**
     * Calls `setSpeed` with the given value on every live unit whose position falls inside the
     * ellipse that `isInsideEllipse` builds from the centre and radius.
     */
    public void damageUnitsAt(final float x, final float y, final int radius, final float speed) {
        for (int i = 0; i < this.units.size(); ++i) {
            if (AppUtils.isInsideEllipse(this.units.get(i).getX(), this.units.get(i).getY(), x, y, radius)) {
                this.units.get(i).setSpeed(speed);
            }
        }
    }
    
    /**
     * Same area test as `damageUnitsAt`, but only units whose `walkType` is exactly "ground" are
     * affected. A null `walkType` fails the `equals` check, so that unit is skipped.
     */
    public void damageGroundUnitsAt(final float x, final float y, final int radius, final float speed) {
        for (int i = 0; i < this.units.size(); ++i) {
            if (AppUtils.isInsideEllipse(this.units.get(i).getX(), this.units.get(i).getY(), x, y, radius) && "ground".equals(this.units.get(i).getDefinition().getData().walkType)) {
                this.units.get(i).setSpeed(speed);
            }
        }
    }
    
    /**
     * Same area test, restricted to units whose `walkType` is exactly "air".
     */
    public void damageAirUnitsAt(final float x, final float y, final int radius, final float speed) {
        for (int i = 0; i < this.units.size(); ++i) {
            if (AppUtils.isInsideEllipse(this.units.get(i).getX(), this.units.get(i).getY(), x, y, radius) && "air".equals(this.units.get(i).getDefinition().getData().walkType)) {
                this.units.get(i).setSpeed(speed);
            }
        }
    }
    
    /**
     * Every building except decorative ones and `ResourceBuilding` instances gets
     * `setSpeed(soldier.damageFor(building))` when it lies within the soldier's
     * `damageRangeInTiles` of the soldier's position.
     */
    public void damageBuildingsNear(final Soldier soldier) {
        for (int i = 0; i < this.scene.buildings.size(); ++i) {
            if (!this.scene.buildings.get(i).data.type.equals("decorative") && !(this.scene.buildings.get(i) instanceof ResourceBuilding)) {
                if (this.scene.buildings.get(i).isInRange(soldier.getX(), soldier.getY(), soldier.getDefinition().getData().damageRangeInTiles)) {
                    this.scene.buildings.get(i).setSpeed(soldier.damageFor(this.scene.buildings.get(i)));
                }
            }
        }
    }
    
    /**
     * True only when the user has no pending units and every cast spell reports `finished`. With
     * no pending units and no spells, the answer is true.
     */
    public boolean allTroopsFinished() {
        if (UserDataManager.getInstance().getStats().pendingUnits.size() <= 0) {
            for (int i = 0; i < this.troops.size(); ++i) {
                if (!this.troops.get(i).finished) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
    
    /**
     * The soldier is removed before `isBattleFinished` runs, so the check sees the remaining
     * units.
     */
    public void onUnitRemoved(final Soldier soldier) {
        this.units.remove(soldier);
        final boolean battleFinished = this.isBattleFinished();
        // When `alternateMode` is 2 and no fighting force remains, the battle is marked ended. It
        // only finishes once all spells are done too.
        if (GameState.alternateMode == 2) {
            if (battleFinished) {
                this.battleEnded = true;
                if (this.allTroopsFinished()) {
                    this.endBattle();
                }
            }
        }
        else if (GameState.alternateMode == 4 && this.removedCount >= SpawnScheduler.getInstance().getSpawns().size()) {
            this.endBattle();
        }
        ++this.removedCount;
    }
    
    /**
     * Finished means no hero row holding items is of a non-mage type, and no live unit is anything
     * other than a `MageHealer`. With empty rows and no units it returns true. A row holding, say,
     * two archers gives false at once.
     */
    private boolean isBattleFinished() {
        final List<SoldierSlot> heroRows = BattleQueue.getInstance().getActionPanel().getHeroRows();
        boolean onlyMagesLeft = true;
        for (int i = 0; i < heroRows.size(); ++i) {
            if (heroRows.get(i).getItems().size() > 0 && !heroRows.get(i).getData().maxLevel.equals(UnitFactory.unitTypeCodes.get("mage"))) {
                onlyMagesLeft = false;
                break;
            }
        }
        if (onlyMagesLeft && this.units.size() > 0) {
            for (int j = 0; j < this.units.size(); ++j) {
                if (!(this.units.get(j) instanceof MageHealer)) {
                    return false;
                }
            }
        }
        return onlyMagesLeft;
    }
    
    public boolean isBattleEnded() {
        return this.battleEnded;
    }
    
    /**
     * Each active phase timer is reset, removed from the game's updateables and nulled. `callback`
     * is dropped together with the planning timer. Loot is then saved and the HUD and progress bar
     * are updated.
     */
    public void disposeTimers() {
        if (this.planningTimer != null) {
            this.planningTimer.reset();
            VikingGame.getInstance().removeUpdateable(this.planningTimer);
            this.planningTimer = null;
            this.callback = null;
        }
        if (this.battleTimer != null) {
            this.battleTimer.reset();
            VikingGame.getInstance().removeUpdateable(this.battleTimer);
            this.battleTimer = null;
        }
        if (this.introTimer != null) {
            this.introTimer.reset();
            VikingGame.getInstance().removeUpdateable(this.introTimer);
            this.introTimer = null;
        }
        if (this.warmupTimer != null) {
            this.warmupTimer.reset();
            VikingGame.getInstance().removeUpdateable(this.warmupTimer);
            this.warmupTimer = null;
        }
        if (this.endTimer != null) {
            this.endTimer.reset();
            VikingGame.getInstance().removeUpdateable(this.endTimer);
            this.endTimer = null;
        }
        this.collectLoot();
        // Runs while `phase` still has its old value, because `endBattle` calls this before
        // resetting `phase`. `refreshHud` needs that value to decide whether to update.
        this.refreshHud();
        GameStage.instance.getProgressActor().setVisible(false);
    }
    
    /**
     * The result depends on `phase`, so `phase` is reset only after both branches. The win branch
     * only starts a timer. The lose branch clears the field immediately, and the planning branch
     * tears down the action panel.
     */
    public void endBattle() {
        if (this.scene.currentDialog.isActive()) {
            this.scene.enableBlueButton();
        }
        this.targetBuildings = null;
        this.disposeTimers();
        if (this.phase == 2) {
            this.finished = true;
            // `recordResult` reads the looted amounts that `collectLoot` stored during
            // `disposeTimers` just above.
            if (CampaignProgress.getInstance().isLevelStarted()) {
                CampaignProgress.getInstance().recordResult(this.starCount, (int)GamePreferences.getInstance().getLootedElixirAmount(), (int)GamePreferences.getInstance().getLootedCoinAmount());
            }
            try {
                // Fills `report` before the lose branch hands it to `GoalManager` through
                // `clearBattleState`.
                this.sendBattleReport();
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
            for (int i = 0; i < this.units.size(); ++i) {
                this.units.get(i).onCleanup();
            }
            // At least one star counts as a win, which plays no defeat sound and schedules
            // `victoryTimer` after 2 seconds.
            if (this.starCount > 0) {
                if (SoundManager.getInstance().music != null) {
                    SoundManager.getInstance().music.stop();
                }
                if (CampaignProgress.getInstance().isLevelStarted()) {
                    AnalyticsTracker.sendEvent2("Single_Campaign", "sc" + CampaignProgress.getInstance().getCurrentLevel(), "win" + this.starCount, 1L);
                    CampaignProgress.getInstance().onLevelCompleted(this.starCount);
                }
                else if (!this.scene.currentDialog.isActive()) {
                    AnalyticsTracker.sendEventWithDimension("Fight", "win", "star" + this.starCount, 1L, (int)this.levelDifference);
                }
                this.victoryTimer = new ActionTimer(2.0f, false, true, new BattleStartListener(this));
                VikingGame.getInstance().addUpdateable(this.victoryTimer);
            }
            else {
                if (CampaignProgress.getInstance().isLevelStarted()) {
                    AnalyticsTracker.sendEvent2("Single_Campaign", "sc" + CampaignProgress.getInstance().getCurrentLevel(), "lose", 1L);
                }
                else if (!this.scene.currentDialog.isActive()) {
                    AnalyticsTracker.sendEventWithDimension("Fight", "loose", "", 1L, (int)this.levelDifference);
                }
                if (SoundManager.getInstance().music != null) {
                    SoundManager.getInstance().music.stop();
                }
                SoundManager.getInstance().playSound("loose", false);
                this.clearBattleState();
                this.refreshBuildings();
                if (GameState.defaultMode == 2) {
                    (this.resultPopup = new BattleResultDialog("", VikingGame.getInstance().skin, this.scene, this.report)).buildLayout();
                    this.resultPopup.show();
                }
            }
        }
        else if (this.phase == 1) {
            HomeScreen.homeVisible = false;
            this.clearBattleState();
            this.refreshBuildings();
            this.scene.mapActor.setCardSelection(null);
            BattleQueue.getInstance().getActionPanel().removeAll();
            BattleQueue.getInstance().getActionPanel().setSelectedHero(null);
            BattleQueue.getInstance().getActionPanel().remove();
            BattleQueue.getInstance().getActionPanel().setEnabled(false);
            BattleQueue.getInstance().setActionPanel(null);
            VikingGame.getInstance().activity.onLeaveBattle();
            this.returnTimer = new ActionTimer(1.0f, false, true, new ClearAndRefreshListener(this));
            VikingGame.getInstance().addUpdateable(this.returnTimer);
        }
        this.phase = 0;
        // `stop` wakes the worker and ends its loop; nulling the field makes the next phase start
        // a fresh thread.
        if (this.pathfinder != null) {
            this.pathfinder.stop();
            this.pathfinder = null;
        }
        // Must run before `setInBattle(false)` and the opponent id reset, since
        // `updatePlayerRating` needs both.
        this.updatePlayerRating();
        BattleQueue.getInstance().setInBattle(false);
        BattleQueue.getInstance().setOpponentId("");
    }
    
    /**
     * Calls `clearReferences` on every building on the stage.
     */
    final void refreshBuildings() {
        for (int i = 0; i < this.scene.buildings.size(); ++i) {
            this.scene.buildings.get(i).clearReferences();
        }
    }
    
    /**
     * `report` goes to `GoalManager` before anything is cleared. Finished spells are dropped
     * without `dispose`. The action panel must exist, since its hero rows are cleared.
     */
    public void clearBattleState() {
        if (this.report != null) {
            GoalManager.getInstance().onGoalBatch(this.report);
        }
        this.unitsByType.clear();
        this.listeners.clear();
        for (int i = 0; i < this.units.size(); ++i) {
            this.units.get(i).remove();
        }
        this.units.clear();
        for (int j = 0; j < this.troops.size(); ++j) {
            if (!this.troops.get(j).finished) {
                this.troops.get(j).dispose();
            }
        }
        this.troops.clear();
        BattleQueue.getInstance().getActionPanel().getHeroRows().clear();
    }
    
    /**
     * Stops spawning and the phase timers, clears the field, and leaves the battle. `returnTimer`
     * then fires `LeaveBattleListener` after 1 second.
     */
    public void restartBattle() {
        SpawnScheduler.getInstance().stopTimer();
        this.disposeTimers();
        this.clearBattleState();
        VikingGame.getInstance().activity.onLeaveBattle();
        this.returnTimer = new ActionTimer(1.0f, false, true, new LeaveBattleListener(this));
        VikingGame.getInstance().addUpdateable(this.returnTimer);
    }
    
    /**
     * Worked example: own castle 7 against 4 gives 3, clamped to 2, so `multiplier` is 1 - 0.4 =
     * 0.6. Own 3 against 6 gives -3, clamped to -2, so `multiplier` is 1.4.
     */
    public void updateLevelDifference() {
        this.levelDifference = UserDataManager.getInstance().getStats().castle.level - UserDataManager.getInstance().userData.selectedFriend.profile.castle.level;
        if (this.levelDifference < -2.0f) {
            this.levelDifference = -2.0f;
        }
        else if (this.levelDifference > 2.0f) {
            this.levelDifference = 2.0f;
        }
        this.multiplier = 1.0f - this.levelDifference * 0.2f;
    }
    
    /**
     * Both calls pass `apply` false, so they only preview rating changes and change no player
     * state.
     */
    public void computeLootBudgets() {
        this.coinBudget = this.calculateLoot(3, false);
        this.elixirBudget = this.calculateLoot(0, false);
    }
    
    public int getCoinBudget() {
        return this.coinBudget;
    }
    
    public int getElixirBudget() {
        return this.elixirBudget;
    }
    
    /**
     * The base change comes from `computeProbabilityLevel`, with result 1 for any star and 0
     * otherwise, and the rating gap. One and two stars scale it by their configured ratios; zero
     * and three stars keep it whole. Example: a base of 20 with a ratio of 0.5 gives 10, and the
     * opponent gets -10.
     */
    private int calculateLoot(final int stars, final boolean apply) {
        final int rating = UserDataManager.getInstance().userData.rating;
        int rank;
        // The opponent's rating comes from `BattleQueue.getRank` during a battle and from the
        // current player's rating otherwise.
        if (BattleQueue.getInstance().isInBattle()) {
            rank = BattleQueue.getInstance().getRank();
        }
        else {
            rank = BattleQueue.getInstance().getCurrentPlayer().rating;
        }
        int ratingChange = AppUtils.computeProbabilityLevel((stars > 0) ? 1.0f : 0.0f, rating - rank);
        if (stars == 1) {
            ratingChange = (int)(ratingChange * UserDataManager.getInstance().userData.gameConfig.oneStarRatingRatio);
        }
        else if (stars == 2) {
            ratingChange = (int)(ratingChange * UserDataManager.getInstance().userData.gameConfig.twoStarsRatingRatio);
        }
        // Taken as the negation before either floor is applied, so clamping one side does not
        // change the other.
        int opponentChange = -ratingChange;
        // Keeps each side at or above `minimumRating`. An opponent at 1005 losing 10 with a
        // minimum of 1000 gets 1000 - 1005 = -5. A player already below the minimum gets a
        // positive change.
        if (rating + ratingChange < UserDataManager.getInstance().userData.gameConfig.minimumRating) {
            ratingChange = UserDataManager.getInstance().userData.gameConfig.minimumRating - rating;
        }
        if (rank + opponentChange < UserDataManager.getInstance().userData.gameConfig.minimumRating) {
            opponentChange = UserDataManager.getInstance().userData.gameConfig.minimumRating - rank;
        }
        // Only the applying call stores both changes, updates the rating with a floor at 0, and
        // refreshes the level label.
        if (apply) {
            this.attackerRatingChange = ratingChange;
            this.defenderRatingChange = opponentChange;
            UserDataManager.getInstance().userData.rating = rating + ratingChange;
            if (UserDataManager.getInstance().userData.rating < 0) {
                UserDataManager.getInstance().userData.rating = 0;
            }
            this.scene.showLevelLabel(UserDataManager.getInstance().userData.rating);
        }
        return ratingChange;
    }
    
    /**
     * Damage is turned into a percent of `stateHp`, and that share of the building's loot is
     * returned. Example: 50 damage to 500 hp is 10%. With `lastMaxValue` 1000, `lootPercentage` 20
     * and a multiplier of 1 the loot is 200, so the result is 20.
     */
    public float computeBuildingDamage(final float damage, final Building building) {
        final float damagePercent = 100.0f * damage / building.data.stateHp;
        final float lootAmount = building.lastMaxValue;
        final float lootPercent = UserDataManager.getInstance().userData.gameConfig.lootPercentage;
        float loot;
        // The percentage and level multiplier apply only outside campaign levels and dialogs;
        // there the building's full `lastMaxValue` is used.
        if (!CampaignProgress.getInstance().isLevelStarted() && !this.scene.currentDialog.isActive()) {
            loot = lootAmount * (lootPercent / 100.0f * this.multiplier);
        }
        else {
            loot = lootAmount;
        }
        final float result = loot * damagePercent / 100.0f;
        // The result is capped per building by what is left to loot of it.
        if (result > building.data.availableLoot) {
            return building.data.availableLoot;
        }
        return result;
    }
    
    /**
     * Adds the lootable amount of matching collectors and storages and writes each item's
     * `availableLoot` as it goes. Example: 500 collected, 20% loot, multiplier 1.2 gives 120.
     */
    public float computeTotalLoot(final String resourceType) {
        float total = 0.0f;
        final float lootPercent = UserDataManager.getInstance().userData.gameConfig.lootPercentage;
        final ArrayList<Item2> tilesLeft = this.scene.player.collectors;
        for (int size = tilesLeft.size(), i = 0; i < size; ++i) {
            final Item2 item2 = tilesLeft.get(i);
            if (item2.claimType.equals(resourceType)) {
                float collectedAmount;
                // Collectors are taken whole in a campaign level or while a dialog is active.
                if (!CampaignProgress.getInstance().isLevelStarted() && !this.scene.currentDialog.isActive()) {
                    collectedAmount = item2.collectedAmount * lootPercent / 100.0f * this.multiplier;
                    item2.availableLoot = collectedAmount;
                }
                else {
                    collectedAmount = item2.collectedAmount;
                    item2.availableLoot = item2.collectedAmount;
                }
                total += collectedAmount;
            }
        }
        final ArrayList<Item2> buildingLimits = this.scene.player.storages;
        for (int size2 = buildingLimits.size(), j = 0; j < size2; ++j) {
            final Item2 item3 = buildingLimits.get(j);
            if (item3.claimType.equals(resourceType)) {
                float amount;
                // Storages are taken whole only in a campaign level; an active dialog alone still
                // applies the percentage and multiplier.
                if (CampaignProgress.getInstance().isLevelStarted()) {
                    amount = item3.collectedAmount;
                    item3.availableLoot = item3.collectedAmount;
                }
                else {
                    final float effective = item3.collectedAmount * lootPercent / 100.0f * this.multiplier;
                    item3.availableLoot = effective;
                    amount = effective;
                }
                total += amount;
            }
        }
        // Only "elixir" and "money" update a total field and, in a campaign, the progress offsets.
        // Other types are just returned.
        if (resourceType.equals("elixir")) {
            this.totalElixir = total;
            if (CampaignProgress.getInstance().isLevelStarted()) {
                CampaignProgress.getInstance().setOffsetX((int)this.totalElixir);
            }
        }
        else if (resourceType.equals("money")) {
            this.totalMoney = total;
            if (CampaignProgress.getInstance().isLevelStarted()) {
                CampaignProgress.getInstance().setOffsetY((int)this.totalMoney);
            }
        }
        return total;
    }
    
    /**
     * Any type other than "money" or "elixir" is ignored.
     */
    public void addLoot(final float amount, final String resourceType) {
        if (resourceType.equals("money")) {
            this.pendingMoney += amount;
        }
        else if (resourceType.equals("elixir")) {
            this.pendingElixir += amount;
        }
    }
    
    /**
     * Does nothing when there is no action panel or while in the planning phase.
     */
    public void refreshHud() {
        if (BattleQueue.getInstance().getActionPanel() != null && this.phase != 1) {
            BattleQueue.getInstance().getActionPanel().updateCounters();
        }
    }
    
    /**
     * Ignored if combat already runs. `resetBattle` must come before filling `targetBuildings`,
     * because it creates the list. `phase` is set to 2 before the timers and tracking maps are
     * created.
     */
    public void startCombat() {
        if (this.phase == 2) {
            return;
        }
        this.scene.addShopListener(new ShopListenerAdapter(this.scene));
        if (this.pathfinder == null) {
            this.pathfinder = new PathfindingThread();
            final Thread thread = new Thread(this.pathfinder);
            // Thread priority 10 is `Thread.MAX_PRIORITY`.
            thread.setPriority(10);
            thread.start();
        }
        this.startTime = System.currentTimeMillis();
        this.resetBattle();
        // Walls and resource buildings are left out, so only the remaining buildings count toward
        // percent and stars.
        for (int i = 0; i < this.scene.getBuildings().size(); ++i) {
            if (!(this.scene.getBuildings().get(i) instanceof WallBuilding) && !(this.scene.getBuildings().get(i) instanceof ResourceBuilding)) {
                this.targetBuildings.add((Building) this.scene.getBuildings().get(i));
            }
        }
        this.phase = 2;
        this.createTimers();
        this.lostSoldiers = new HashMap<String, Integer>();
        this.spellsUsed = new HashMap<String, Integer>();
        // The planning timer is only unregistered here, not reset as in `disposeTimers`.
        if (this.planningTimer != null) {
            VikingGame.getInstance().removeUpdateable(this.planningTimer);
            this.planningTimer = null;
            this.callback = null;
        }
        SoundManager.getInstance().playMusic("snd/combat_music.ogg");
        this.scene.notifyGameEvent(43, null, null);
        // The timed fight and the progress bar run only without an active dialog; with a dialog,
        // the dialog is asked to refresh instead.
        if (!this.scene.currentDialog.isActive()) {
            GoalManager.getInstance().postSimpleEvent(23);
            if (this.battleTimer != null) {
                VikingGame.getInstance().removeUpdateable(this.battleTimer);
                this.battleTimer = null;
            }
            this.battleTimer = new ActionTimer(UserDataManager.getInstance().userData.gameConfig.fightModeTime, false, new StopListener(this));
            GameStage.instance.getProgressActor().setVisible(true);
            GameStage.instance.getProgressActor().setRemaining(UserDataManager.getInstance().userData.gameConfig.fightModeTime);
            this.battleTimer.tickListener = new TimeListener(this);
            VikingGame.getInstance().addUpdateable(this.battleTimer);
        }
        else {
            this.scene.currentDialog.scheduleRefresh();
        }
        // Reports the attack on the selected friend to the server; the callback receives the JSON
        // reply.
        ServerApi.setUserAttackTime(UserDataManager.getInstance().userData.selectedFriend.userId2, new EmptyJsonCallback(this));
    }
    
    /**
     * The float argument goes straight to the planning timer's constructor. Any earlier planning
     * timer is reset and replaced, so only one runs.
     */
    public void startPlanning(final float callback) {
        if (this.pathfinder == null) {
            this.pathfinder = new PathfindingThread();
            final Thread thread = new Thread(this.pathfinder);
            thread.setPriority(10);
            thread.start();
        }
        if (this.planningTimer != null) {
            this.planningTimer.reset();
            VikingGame.getInstance().removeUpdateable(this.planningTimer);
        }
        SoundManager.getInstance().playMusic("snd/combat_planning_music.ogg");
        this.planningTimer = new ActionTimer(UserDataManager.getInstance().userData.gameConfig.scoutModeTime, false, true, callback, new CompleteListener(this));
        GameStage.instance.getProgressActor().setVisible(true);
        GameStage.instance.getProgressActor().setRemaining(UserDataManager.getInstance().userData.gameConfig.scoutModeTime);
        this.planningTimer.tickListener = new DeltaTimeListener(this);
        VikingGame.getInstance().addUpdateable(this.planningTimer);
        this.phase = 1;
        // Needs an action panel, whose stars are cleared for the new attack.
        BattleQueue.getInstance().getActionPanel().clearStars();
    }
    
    public void addListener(final TowerActor towerActor) {
        this.listeners.add(towerActor);
    }
    
    /**
     * The soldier joins both `units` and its `maxLevel` group. Adding its actor to the map's unit
     * layer puts it on stage.
     */
    public void addUnit(final Soldier soldier) {
        this.units.add(soldier);
        if (this.unitsByType.get(soldier.getDefinition().maxLevel) == null) {
            final ArrayList<Soldier> value = new ArrayList<Soldier>();
            value.add(soldier);
            this.unitsByType.put(soldier.getDefinition().maxLevel, value);
        }
        else {
            this.unitsByType.get(soldier.getDefinition().maxLevel).add(soldier);
        }
        this.scene.mapActor.unitLayer.addActor(soldier);
    }
    
    public List<Soldier> getUnits() {
        return this.units;
    }
    
    /**
     * With a target, the soldier is marked busy and routed to the tile the target's `placeUnit`
     * gives for the soldier's range. Without one, a finish listener is set instead.
     */
    public void startAttack(final Soldier soldier, final boolean forced) {
        this.logPathEvent(54, soldier, null, "startSoldierAttack", null, null);
        final UnitHost nearestTarget = soldier.findNearestTarget();
        if (nearestTarget != null) {
            this.logPathEvent(54, soldier, nearestTarget, "startSoldierAttack itemToMove is not null", null, null);
            soldier.setBusy(true);
            soldier.setTarget(nearestTarget);
            this.findPath(nearestTarget.placeUnit(soldier, this.getSoldierRange(soldier), true, true), soldier, forced, nearestTarget);
        }
        else {
            this.logPathEvent(54, soldier, null, "startSoldierAttack itemToMove is null", null, null);
            soldier.setFinishListener(new SoldierStopCallback(this, soldier));
        }
    }
    
    /**
     * Healer mages use (range - 2) / 2 with integer division: range 8 gives 3 and range 3 gives 0.
     * Other soldiers use their range unchanged.
     */
    private int getSoldierRange(final Soldier soldier) {
        if (soldier instanceof MageHealer) {
            return (soldier.getDefinition().getData().rangeInTiles - 2) / 2;
        }
        return soldier.getDefinition().getData().rangeInTiles;
    }
    
    /**
     * Flying or air units, and ground units whose target tile is in their own map region, get a
     * direct path request. Its callback keeps the range. A null tile just frees the soldier.
     */
    public void findPath(final Tile tile, final Soldier soldier, final boolean forced, final UnitHost host) {
        this.logPathEvent(54, soldier, host, "findPathForSoldier: ", null, tile);
        boolean flying = false;
        if (soldier.getDefinition().getData().isFlying || soldier.getDefinition().getData().walkType.equals("air")) {
            flying = true;
        }
        final int rangeInTiles = soldier.getDefinition().getData().rangeInTiles;
        if (tile != null && (flying || !this.scene.mapActor.differentRegion(soldier.getTile(), tile))) {
            this.pathfinder.enqueue(new PathRequest(tile, soldier, host, flying, forced, new PathFindCallback(this, soldier, host, tile, flying, forced, rangeInTiles)));
            return;
        }
        this.logPathEvent(54, soldier, host, "findPathForSoldier: target is blocked don't do pathfinding", null, tile);
        if (tile == null) {
            soldier.setBusy(false);
            return;
        }
        // A ground target in another region goes to `moveSoldierTo`, whose path result is handed
        // to `WallCheckCallback`.
        this.moveSoldierTo(tile, soldier, host, forced, null);
    }
    
    /**
     * Queued with `flying` true, so the worker uses the air cache and a search limit of 0.
     * `WallCheckCallback` receives the resulting path.
     */
    final void moveSoldierTo(final Tile tile, final Soldier soldier, final UnitHost host, final boolean forced, final PathPoints path) {
        this.pathfinder.enqueue(new PathRequest(tile, soldier, host, true, forced, new WallCheckCallback(this, soldier, host, path, forced)));
    }
    
    /**
     * `path` collects the points before the first wall, and `tile` is the last open tile before
     * it. The second scan looks from the far end for the wall closest to the destination that the
     * soldier can reach. It then sends the soldier to that wall or a crowded neighbour of it.
     */
    public void moveSoldierToWall(final Soldier soldier, final PathPoints pathPoints, final boolean forced) {
        this.logPathEvent(54, soldier, null, "moveSoldierToWall: ", pathPoints, null);
        final PathPoints path = new PathPoints(pathPoints.size());
        WallBuilding lastView = null;
        Tile tile = null;
        for (int i = 0; i < pathPoints.size(); ++i) {
            final int x = pathPoints.getX(i);
            final int y = pathPoints.getY(i);
            if (this.scene.mapActor.tiles[x][y].view != null && this.scene.mapActor.tiles[x][y].view instanceof WallBuilding) {
                lastView = (WallBuilding)this.scene.mapActor.tiles[x][y].view;
                break;
            }
            tile = this.scene.mapActor.tiles[x][y];
            path.add(x, y);
        }
        this.logPathEvent(54, soldier, lastView, "moveSoldierToWall firstWallInPath", null, null);
        // With no wall on the path, the soldier is simply freed.
        if (lastView != null) {
            boolean wallFound = false;
            for (int j = pathPoints.size() - 1; j >= 0; --j) {
                final int x = pathPoints.getX(j);
                final int y = pathPoints.getY(j);
                if (this.scene.mapActor.tiles[x][y].view != null && this.scene.mapActor.tiles[x][y].view instanceof WallBuilding) {
                    final WallBuilding wallBuilding = (WallBuilding)this.scene.mapActor.tiles[x][y].view;
                    soldier.setGuard(null);
                    final Tile placeUnit = wallBuilding.placeUnit(soldier, soldier.getDefinition().getData().rangeInTiles, false, true);
                    Tile attackTile;
                    // Ranged soldiers attack from `findApproachCell`; melee soldiers use the
                    // placement tile itself.
                    if (soldier.getDefinition().getData().rangeInTiles > 0) {
                        attackTile = wallBuilding.findApproachCell(soldier);
                    }
                    else {
                        attackTile = placeUnit;
                    }
                    this.logPathEvent(54, soldier, wallBuilding, "moveSoldierToWall lastWall: ", null, null);
                    // The wall is only used when both tiles exist and share the soldier's region.
                    if (placeUnit != null && attackTile != null && !this.scene.mapActor.differentRegion(soldier.getTile(), attackTile) && !this.scene.mapActor.differentRegion(soldier.getTile(), placeUnit)) {
                        this.logPathEvent(54, soldier, wallBuilding, "moveSoldierToWall wallActor before checking for neigbours", null, placeUnit);
                        // When this wall is the first one met, a neighbour wall is used only if
                        // `hasFreeNeighbour` finds, and appends, an open tile beside it. Otherwise
                        // the first wall stays.
                        if (wallBuilding.equals(lastView)) {
                            WallBuilding lastView2 = this.findAlternateWall(lastView);
                            if (!lastView.equals(lastView2) && !this.hasFreeNeighbour(path, lastView2, tile)) {
                                this.logPathEvent(54, soldier, wallBuilding, "moveSoldierToWall firstWall changed", null, placeUnit);
                                lastView2 = lastView;
                            }
                            this.startSoldierMoving(soldier, lastView2, path);
                        }
                        else {
                            // Any other reachable wall may be swapped for a more crowded
                            // neighbour. A fresh ground path to that wall is then queued and
                            // handled by `WallMoveCallback`.
                            WallBuilding alternateWall = this.findAlternateWall(wallBuilding);
                            Tile moveTile = placeUnit;
                            if (!wallBuilding.equals(alternateWall)) {
                                soldier.setGuard(null);
                                moveTile = alternateWall.placeUnit(soldier, soldier.getDefinition().getData().rangeInTiles, false, true);
                                this.logPathEvent(54, soldier, wallBuilding, "moveSoldierToWall firstWall changed", null, moveTile);
                            }
                            this.pathfinder.enqueue(new PathRequest(moveTile, soldier, alternateWall, false, forced, new WallMoveCallback(this, soldier, moveTile, lastView, path, tile, wallBuilding, alternateWall)));
                        }
                        wallFound = true;
                        break;
                    }
                }
            }
            // No wall on the path was reachable, so the soldier heads for the first wall, or for
            // its neighbour when that neighbour has an open tile.
            if (!wallFound) {
                this.logPathEvent(54, soldier, lastView, "moveSoldierToWall wallNotFound moving to firstWallInPath", null, null);
                final WallBuilding alternateWall2 = this.findAlternateWall(lastView);
                WallBuilding firstWall;
                if (!alternateWall2.equals(lastView) && !this.hasFreeNeighbour(path, alternateWall2, tile)) {
                    firstWall = lastView;
                }
                else {
                    firstWall = alternateWall2;
                }
                this.startSoldierMoving(soldier, firstWall, path);
            }
            return;
        }
        this.logPathEvent(54, soldier, lastView, "moveSoldierToWall firstWallInPath IS NULL!!!!!", null, null);
        soldier.setBusy(false);
    }
    
    /**
     * Looks at walls in the ring of one tile around the given wall and keeps the one with the most
     * units. A neighbour with units also replaces a wall whose list is null. Ties keep the earlier
     * choice. Example: 1 unit against neighbours with 3 and 2 returns the wall with 3.
     */
    public WallBuilding findAlternateWall(WallBuilding wallBuilding) {
        final List<Tile> tiles = this.scene.mapActor.getRingTiles(wallBuilding, 1);
        for (int i = 0; i < tiles.size(); ++i) {
            if (tiles.get(i).view != null) {
                if (tiles.get(i).view instanceof WallBuilding) {
                    final WallBuilding wallBuilding2 = (WallBuilding)tiles.get(i).view;
                    if (wallBuilding2.getUnits() != null) {
                        if (wallBuilding.getUnits() != null) {
                            if (wallBuilding2.getUnits().size() > wallBuilding.getUnits().size()) {
                                wallBuilding = wallBuilding2;
                            }
                        }
                        else {
                            wallBuilding = wallBuilding2;
                        }
                    }
                }
            }
        }
        return wallBuilding;
    }
    
    /**
     * Finds the first empty ring tile next to the wall in the same region as `tile`. When found,
     * that tile is appended to `pathPoints`, so the method also changes the given path.
     */
    boolean hasFreeNeighbour(final PathPoints pathPoints, final WallBuilding wallBuilding, final Tile tile) {
        boolean found = false;
        final List<Tile> tiles = this.scene.mapActor.getRingTiles(wallBuilding, 1);
        for (int i = 0; i < tiles.size(); ++i) {
            if (tiles.get(i).view == null && !this.scene.mapActor.differentRegion(tiles.get(i), tile)) {
                pathPoints.add(tiles.get(i).x, tiles.get(i).y);
                found = true;
                break;
            }
        }
        return found;
    }
    
    /**
     * Stops at the first path point whose tile holds a `WallBuilding`.
     */
    public boolean hasWallInPath(final PathPoints pathPoints) {
        for (int i = 0; i < pathPoints.size(); ++i) {
            final int x = pathPoints.getX(i);
            final int y = pathPoints.getY(i);
            if (this.scene.mapActor.tiles[x][y].view != null && this.scene.mapActor.tiles[x][y].view instanceof WallBuilding) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * A guard set on the soldier takes priority over the given target and is cleared. An empty
     * target or a null path leaves the soldier idle. Otherwise the soldier leaves the target's
     * unit list before walking, and `StartAttackCallback` runs on arrival.
     */
    void startSoldierMoving(final Soldier soldier, final UnitHost target, final PathPoints points) {
        UnitHost item;
        if (soldier.getGuard() != null) {
            item = soldier.getGuard();
            soldier.setGuard(null);
        }
        else {
            item = target;
        }
        if (item.isEmpty() || points == null) {
            this.logPathEvent(54, soldier, item, "startSoldierMoving itemToMove is destroyed", null, null);
            soldier.setBusy(false);
            return;
        }
        this.logPathEvent(54, soldier, item, "startSoldierMoving", null, null);
        soldier.setTarget(item);
        soldier.hideHealthBar();
        item.removeUnit(soldier);
        soldier.setPath(points, new StartAttackCallback(this, soldier, item));
    }
    
    public int getPhase() {
        return this.phase;
    }
    
    /**
     * Starts `removedCount` at 1 for the check in `onUnitRemoved`. It creates the empty
     * `targetBuildings` that `startCombat` fills. It needs an action panel for `clearStars`.
     */
    public void resetBattle() {
        this.battleEnded = false;
        this.report = new FightReport();
        this.targetBuildings = new ArrayList<Building>();
        this.removedCount = 1;
        this.destroyedBuildingIds.clear();
        this.destroyedCount = 0;
        this.percentStarEarned = false;
        this.townHallStarEarned = false;
        this.allDestroyedStarEarned = false;
        this.starCount = 0;
        this.wonPercent = 0;
        this.coinBudget = 0;
        this.elixirBudget = 0;
        this.attackerRatingChange = 0;
        this.defenderRatingChange = 0;
        this.lastOpponentId = "";
        BattleQueue.getInstance().getActionPanel().clearStars();
    }
    
    public void updateProgressUi() {
        // Only when `defaultMode` is 2 are the percent label and stars updated.
        if (GameState.defaultMode == 2) {
            BattleQueue.getInstance().getActionPanel().getPercentLabel().setText(new StringBuilder(String.valueOf(this.wonPercent)).append("%").toString());
            BattleQueue.getInstance().getActionPanel().showStars(this.starCount);
        }
    }
    
    public void onBuildingDestroyed(final Building building) {
        if (this.targetBuildings == null) {
            return;
        }
        // The building's grid tile is merged with its surroundings, so region checks in `findPath`
        // and the wall routines see the opened space.
        this.scene.mapActor.mergeRegions(this.scene.mapActor.tileOrNull(building.data.gridX, building.data.gridY));
        if (!this.destroyedBuildingIds.contains(building.data.userItemId) && !(building instanceof ResourceBuilding)) {
            this.destroyedBuildingIds.add(building.data.userItemId);
        }
        for (int i = 0; i < this.units.size(); ++i) {
            final Soldier soldier = this.units.get(i);
            // A fallen wall retargets nearby wall attackers, compared by squared distance. With a
            // range of 3 the limit is 9: a soldier at (10,10) and a wall at (12,12) give 8, so it
            // retargets.
            if (building instanceof WallBuilding) {
                final float dst2 = Vector2.dst2(soldier.getTile().x, soldier.getTile().y, building.data.gridX, building.data.gridY);
                if (soldier.getTarget() instanceof WallBuilding && dst2 <= Math.pow(UserDataManager.getInstance().userData.gameConfig.wallBreakTargetChangeRange, 2.0)) {
                    soldier.setFinishListener(new ClearTargetCallback(this, soldier));
                }
            }
            else if ((soldier.getTarget() != null && soldier.getTarget().equals(building)) || (soldier.getRival() != null && soldier.getRival().equals(building))) {
                this.logPathEvent(54, soldier, building, "buildingDestroyed", null, null);
                soldier.setFinishListener(new BuildingDestroyedCallback(this, soldier));
            }
        }
        if (building instanceof WallBuilding) {
            // Walls change ground routes, so the worker's cached paths are marked stale.
            if (this.pathfinder != null) {
                this.pathfinder.clearCache();
            }
        }
        else if (!(building instanceof ResourceBuilding)) {
            ++this.destroyedCount;
            // Example: 7 of 20 target buildings destroyed gives 7 * 100 / 20 = 35.
            this.wonPercent = this.destroyedCount * 100 / this.targetBuildings.size();
            // Each star source adds at most one star: the first destroyed `CastleBuilding`, and
            // passing `damagePercent` strictly. Destroying every target building adds a third and
            // ends the fight.
            if (!this.townHallStarEarned && building instanceof CastleBuilding) {
                ++this.starCount;
                this.townHallStarEarned = true;
            }
            if (!this.percentStarEarned && this.wonPercent > UserDataManager.getInstance().userData.gameConfig.damagePercent) {
                ++this.starCount;
                this.percentStarEarned = true;
            }
            if (!this.allDestroyedStarEarned && this.destroyedCount >= this.targetBuildings.size()) {
                ++this.starCount;
                this.allDestroyedStarEarned = true;
                this.finishWithVictory();
            }
            this.updateProgressUi();
        }
        else if (!this.destroyedWallIds.contains(building.data.userItemId)) {
            this.destroyedWallIds.add(building.data.userItemId);
        }
        // Clears the building's footprint on the map.
        this.scene.mapActor.clearFootprint(building, false);
    }
    
    /**
     * Stops the phase timers, clears every tower's target and plays each soldier's win animation.
     * With stars, `WinListener` runs after 0.8 seconds; otherwise the battle ends at once and the
     * campaign level is closed.
     */
    public void finishWithVictory() {
        this.disposeTimers();
        for (int i = 0; i < this.listeners.size(); ++i) {
            this.listeners.get(i).setTarget(null);
        }
        for (int j = 0; j < this.units.size(); ++j) {
            this.units.get(j).playWinAnim();
        }
        if (this.starCount > 0) {
            GoalManager.getInstance().postSimpleEvent(22);
            this.defeatTimer = new ActionTimer(0.8f, false, true, new WinListener(this));
            VikingGame.getInstance().addUpdateable(this.defeatTimer);
        }
        else {
            this.endBattle();
            CampaignProgress.getInstance().setLevelStarted(false);
        }
    }
    
    public void setDestroyedCount(final int destroyedCount) {
        this.destroyedCount = destroyedCount;
    }
    
    public int getStarCount() {
        return this.starCount;
    }
    
    public void setStarCount(final int starCount) {
        this.starCount = starCount;
    }
    
    /**
     * First loss of a type stores 1, and later losses add 1. The map only exists after
     * `startCombat`.
     */
    public void recordLostSoldier(final String typeId) {
        if (this.lostSoldiers.get(typeId) == null) {
            this.lostSoldiers.put(typeId, 1);
        }
        else {
            this.lostSoldiers.put(typeId, this.lostSoldiers.get(typeId) + 1);
        }
    }
    
    public void resetLoot() {
        this.pendingMoney = 0.0f;
        this.pendingElixir = 0.0f;
        this.totalMoney = 0.0f;
        this.totalElixir = 0.0f;
    }
    
    /**
     * Only during a battle with a known opponent id: the first defence log with that id gets the
     * current server time as its revenge time.
     */
    public void updatePlayerRating() {
        if (BattleQueue.getInstance().isInBattle() && !BattleQueue.getInstance().getOpponentId().equals("")) {
            final String opponentId = BattleQueue.getInstance().getOpponentId();
            final ArrayList<FightReport> fightLogs = UserDataManager.getInstance().userData.defenceLogs;
            if (fightLogs != null) {
                for (int i = 0; i < fightLogs.size(); ++i) {
                    if (fightLogs.get(i).id.equals(opponentId)) {
                        fightLogs.get(i).revengeTimestamp = UserDataManager.getInstance().userData.serverTime;
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Regular fights, meaning not mode 4, no dialog and no campaign level, send nothing when no
     * soldier was lost and no spell cast. Otherwise they apply the final rating change first, so
     * the report carries the applied values.
     */
    public void sendBattleReport() throws JSONException {
        if (GameState.alternateMode != 4 && !this.scene.currentDialog.isActive() && !CampaignProgress.getInstance().isLevelStarted()) {
            if (this.lostSoldiers.size() == 0 && this.spellsUsed.size() == 0) {
                return;
            }
            this.calculateLoot(this.starCount, true);
        }
        // The millisecond difference is divided as a long before `ceil`, so 65900 ms gives 65
        // seconds.
        final int duration = (int)Math.ceil((float)((System.currentTimeMillis() - this.startTime) / 1000L));
        final JSONArray destroyedBuildings = new JSONArray();
        for (int i = 0; i < this.destroyedBuildingIds.size(); ++i) {
            destroyedBuildings.put(this.destroyedBuildingIds.get(i));
        }
        final JSONArray destroyedWalls = new JSONArray();
        for (int j = 0; j < this.destroyedWallIds.size(); ++j) {
            destroyedWalls.put(this.destroyedWallIds.get(j));
        }
        final JSONObject fightData = new JSONObject();
        fightData.put("fight_duration", duration);
        fightData.put("star_count", this.starCount);
        this.report.starCount = this.starCount;
        fightData.put("attacker_rating_change", this.attackerRatingChange);
        this.report.attackerRatingChange = this.attackerRatingChange;
        fightData.put("defender_rating_change", this.defenderRatingChange);
        this.report.defenderRatingChange = this.defenderRatingChange;
        // Loot is each target in the action panel minus the amount it saved.
        final int lootCoinAmount = (int)(BattleQueue.getInstance().getActionPanel().coinTarget - BattleQueue.getInstance().getActionPanel().savedCoins);
        final int lootElixirAmount = (int)(BattleQueue.getInstance().getActionPanel().elixirTarget - BattleQueue.getInstance().getActionPanel().savedElixir);
        fightData.put("loot_coin_amount", lootCoinAmount);
        this.report.lootCoinAmount = lootCoinAmount;
        fightData.put("loot_elixir_amount", lootElixirAmount);
        fightData.put("multiplier", new StringBuilder(String.valueOf(this.multiplier)).toString());
        this.report.lootElixirAmount = lootElixirAmount;
        this.report.wonPercent = this.wonPercent;
        fightData.put("won_percent", this.wonPercent);
        fightData.put("attacker_castle_level", UserDataManager.getInstance().getStats().castle.level);
        fightData.put("defender_castle_level", UserDataManager.getInstance().userData.selectedFriend.profile.castle.level);
        fightData.put("attacker_spent_elixir", this.calculateSpentElixir());
        fightData.put("won_percent", this.wonPercent);
        fightData.put("fight_date", UserDataManager.getInstance().userData.serverTime);
        this.report.fightDate = String.valueOf(UserDataManager.getInstance().userData.serverTime);
        this.report.attackerUsername = UserDataManager.getInstance().userData.selectedFriend.firstName;
        this.report.defenderUsername = UserDataManager.getInstance().userData.selectedFriend.firstName;
        final JSONArray lostSoldierData = new JSONArray();
        final ArrayList<ItemCost> rounds = new ArrayList<ItemCost>();
        for (final String key : this.lostSoldiers.keySet()) {
            final ItemCost itemCost = new ItemCost();
            final JSONObject soldierEntry = new JSONObject();
            soldierEntry.put("type_id", key);
            soldierEntry.put("count", this.lostSoldiers.get(key));
            // The level is read from the type's per-level data at the player's current level for
            // that type.
            final int level = ((SoldierData)((SparseArray)UserDataManager.getInstance().userData.soldierTypes.get(key)).get(((Integer)UserDataManager.getInstance().getStats().soldierLevels.get(key)).intValue())).level;
            soldierEntry.put("level", level);
            // `Integer.valueOf` requires each type id to be a numeric string.
            itemCost.amount = Integer.valueOf(key);
            itemCost.minValue = this.lostSoldiers.get(key);
            itemCost.maxValue = level;
            lostSoldierData.put(soldierEntry);
            rounds.add(itemCost);
        }
        fightData.put("lost_soldier_data", lostSoldierData);
        this.report.rounds = rounds;
        final JSONArray usedSpellData = new JSONArray();
        this.report.events = new ArrayList<>();
        final Iterator<String> iterator = this.spellsUsed.keySet().iterator();
        while (iterator.hasNext()) {
            final JSONObject spellEntry = new JSONObject();
            final String typeId = iterator.next();
            spellEntry.put("type_id", typeId);
            spellEntry.put("count", this.spellsUsed.get(typeId));
            // Spell level comes straight from the player's spell levels. The entry's amount, max
            // and min hold the id, level and cast count.
            final int level = (Integer)UserDataManager.getInstance().getStats().spellLevels.get(typeId);
            spellEntry.put("level", level);
            usedSpellData.put(spellEntry);
            final SpellCost spellCost = new SpellCost();
            spellCost.amount = Integer.valueOf(typeId);
            spellCost.maxValue = level;
            spellCost.minValue = this.spellsUsed.get(typeId);
            this.report.events.add(spellCost);
        }
        fightData.put("used_spell_data", usedSpellData);
        // With an active dialog, the report is filled locally but nothing is sent.
        if (this.scene.currentDialog.isActive()) {
            return;
        }
        this.report.defenderId = UserDataManager.getInstance().userData.selectedFriend.userId2;
        if (GameState.alternateMode != 4 && !CampaignProgress.getInstance().isLevelStarted()) {
            ServerApi.addFightLog(UserDataManager.getInstance().userData.selectedFriend.userId2, fightData.toString(), destroyedBuildings.toString(), destroyedWalls.toString(), SpawnScheduler.getInstance().toJson(), GamePreferences.getInstance().getSyncFriendCageData(), BattleQueue.getInstance().getOpponentId(), new FightLogCallback(this));
        }
        else if (CampaignProgress.getInstance().isLevelStarted() && CampaignProgress.getInstance().isDirty()) {
            final JSONArray campaignData = new JSONArray();
            final SparseArray<IntQuad> results = CampaignProgress.getInstance().getResults();
            for (int k = 0; k < results.size(); ++k) {
                final IntQuad intQuad = results.valueAt(k);
                final JSONArray entry = new JSONArray();
                entry.put(intQuad.first);
                entry.put(intQuad.second);
                entry.put(intQuad.third);
                entry.put(intQuad.fourth);
                campaignData.put(entry);
            }
            ServerApi.updateUserCampaigns(campaignData.toString(), new SingleCampaignCallback(this));
        }
    }
    
    /**
     * Sums price times count over lost soldiers and cast spells at the player's current levels; a
     * null map adds nothing. Example: 5 soldiers at 25 plus 2 spells at 150 gives 425.
     */
    private int calculateSpentElixir() {
        int sum;
        if (this.lostSoldiers != null) {
            final HashMap soldierData = UserDataManager.getInstance().userData.soldierTypes;
            final HashMap soldierLevels = UserDataManager.getInstance().getStats().soldierLevels;
            sum = 0;
            for (final String typeId : this.lostSoldiers.keySet()) {
                final int count = this.lostSoldiers.get(typeId);
                final int level = (Integer)soldierLevels.get(typeId);
                final SparseArray dataByLevel = (SparseArray)soldierData.get(typeId);
                sum = ((SoldierData)dataByLevel.get(level)).priceValue * count + sum;
                Logger.debug("getSpentSoldiersAndSpellsCostSum", new Object[] { "soldirTypeId=" + typeId + "; soldierLevel=" + level + "; price=" + ((SoldierData)dataByLevel.get(level)).priceValue });
            }
        }
        else {
            sum = 0;
        }
        if (this.spellsUsed != null) {
            final HashMap spellData = UserDataManager.getInstance().userData.spellTypes;
            final HashMap spellLevels = UserDataManager.getInstance().getStats().spellLevels;
            for (final String typeId : this.spellsUsed.keySet()) {
                final int count = this.spellsUsed.get(typeId);
                final int level = (Integer)spellLevels.get(typeId);
                final SparseArray dataByLevel = (SparseArray)spellData.get(typeId);
                sum += ((SpellData)dataByLevel.get(level)).priceValue * count;
                Logger.debug("getSpentSoldiersAndSpellsCostSum", new Object[] { "spellTypeId=" + typeId + "; spellLevel=" + level + "; price=" + ((SpellData)dataByLevel.get(level)).priceValue });
            }
        }
        Logger.debug("getSpentSoldiersAndSpellsCostSum", new Object[] { "elixirSum=" + sum });
        return sum;
    }
    
    public boolean isFinished() {
        return this.finished;
    }
    
    public void setFinished(final boolean finished) {
        this.finished = finished;
    }
    
    /**
     * Adds the spell to the field list and counts the cast; `spellsUsed` must already exist from
     * `startCombat`.
     */
    public void addTroop(final Spell spell) {
        this.troops.add(spell);
        this.recordUsedSpell(spell);
    }
    
    private void recordUsedSpell(final Spell spell) {
        int count = 0;
        // Keyed by spell.player.spellId, counting each cast once.
        if (this.spellsUsed.get(spell.player.spellId) != null) {
            count = this.spellsUsed.get(spell.player.spellId);
        }
        this.spellsUsed.put(spell.player.spellId, count + 1);
    }
    
    /**
     * Empty body, so every path log call above has no effect.
     */
    public void logPathEvent(final int eventId, final Soldier soldier, final UnitHost unitHost, final String message, final PathPoints pathPoints, final Tile tile) {
    }
    
    /**
     * Creates three timers with fixed listeners and adds them to the game's updateables;
     * `disposeTimers` removes them again.
     */
    public void createTimers() {
        this.introTimer = new ActionTimer(0.5f, true, new UpdateSoldierTargets(this));
        this.warmupTimer = new ActionTimer(this.warmupDuration, true, new ResetListener(this));
        this.endTimer = new ActionTimer(this.endDuration, true, new RestartListener(this));
        VikingGame.getInstance().addUpdateable(this.introTimer);
        VikingGame.getInstance().addUpdateable(this.warmupTimer);
        VikingGame.getInstance().addUpdateable(this.endTimer);
    }
    
    /**
     * Type of the `callback` field, which is cleared whenever the planning timer goes.
     */
    public interface FinishListener
    {
        void onFinished();
    }
    
    public interface PathCallback
    {
        /**
         * The path handed over may be null, because `getPath` returns null when no route is found.
         */
        void onPathFound(final PathPoints path);
    }
    
    /**
     * Holds one queued search: the target tile, the moving soldier, the host being approached,
     * which cache to use, the forced flag and the callback for the result.
     */
    class PathRequest
    {
        private Tile target;
        private Soldier unit;
        private UnitHost item;
        private boolean flying;
        private boolean forced;
        PathCallback callback;
        
        public PathRequest(final Tile target, final Soldier unit, final UnitHost item, final boolean flying, final boolean forced, final PathCallback callback) {
            this.target = target;
            this.unit = unit;
            this.item = item;
            this.flying = flying;
            this.forced = forced;
            this.callback = callback;
        }
    }
    
    /**
     * Background worker that serves queued path requests in order, skipping blocked units. It
     * reuses cached paths where it can and posts each result to the render thread.
     */
    public class PathfindingThread implements Runnable
    {
        /**
         * Set true when `run` starts; `stop` clears it under the monitor to end the loop.
         */
        private boolean running;
        /**
         * True only while the worker waits; `enqueue` wakes it only in that state.
         */
        private boolean idle;
        /**
         * A synchronized `Vector`, because the game thread adds requests while the worker reads
         * and removes them.
         */
        private List<PathRequest> requests;
        /**
         * Ground paths keyed by `pairKey` of the start and target tile hash codes; dropped when
         * marked stale.
         */
        private SparseArray<PathPoints> groundCache;
        /**
         * Air paths under the same keys. Nothing here clears this cache.
         */
        private SparseArray<PathPoints> airCache;
        private volatile boolean cacheStale;
        
        public PathfindingThread() {
            this.running = false;
            this.idle = true;
            this.requests = new Vector<PathRequest>();
            this.groundCache = new SparseArray<PathPoints>();
            this.airCache = new SparseArray<PathPoints>();
        }
        
        /**
         * The idle animation starts on the caller's thread, before the request is queued under the
         * monitor.
         */
        public void enqueue(final PathRequest request) {
            request.unit.playIdleAnim();
            synchronized (this) {
                this.requests.add(request);
                if (this.idle) {
                    this.notifyAll();
                }
            }
        }
        
        public void clearCache() {
            // Only the ground cache is dropped, on the worker thread before its next search. Walls
            // block only ground paths, so air paths stay valid when a wall falls.
            this.cacheStale = true;
        }
        
        /**
         * The queue is emptied first, then the worker is told to stop and woken if it waits. It
         * leaves the loop after its current pass.
         */
        public void stop() {
            this.requests.clear();
            synchronized (this) {
                this.running = false;
                this.notifyAll();
            }
        }
        
        // Cantor pairing of two hash codes into one cache key.
        private int pairKey(final int first, final int second) {
            // Example: first 3, second 4 gives 7 * 8 / 2 + 4 = 32. Large hash codes wrap on `int`
            // overflow.
            return (first + second) * (first + second + 1) / 2 + second;
        }
        
        // Builds a path from a cached one that starts next to the unit or ends next to the target.
        private PathPoints computePath(final PathRequest pathRequest) {
            // Only ground requests use this shortcut; flying ones always get null here and fall
            // through to a full search.
            SparseArray<PathPoints> sparseArray;
            if (pathRequest.flying) {
                sparseArray = this.airCache;
            }
            else {
                sparseArray = this.groundCache;
            }
            if (!pathRequest.flying) {
                // Closeness is measured as squared distance between the tiles' `width` and
                // `height` fields, starting from the unit's own tile.
                final float dst2 = Vector2.dst2(pathRequest.unit.getTile().width, pathRequest.unit.getTile().height, pathRequest.target.width, pathRequest.target.height);
                int key = -1;
                final List<Tile> unitNeighbours = BattleController.this.scene.mapActor.getNeighbours((GraphNode)pathRequest.unit.getTile());
                // First try: a neighbour of the unit that is no farther from the target and
                // already has a cached path to it. The unit's tile is placed in front of that
                // path.
                for (int i = 0; i < unitNeighbours.size(); ++i) {
                    if (Vector2.dst2(unitNeighbours.get(i).width, unitNeighbours.get(i).height, pathRequest.target.width, pathRequest.target.height) <= dst2) {
                        final int candidate = this.pairKey(unitNeighbours.get(i).hashCode(), pathRequest.target.hashCode());
                        if (sparseArray.get(candidate) != null) {
                            key = candidate;
                            break;
                        }
                    }
                }
                if (key != -1) {
                    final PathPoints cached = sparseArray.get(key);
                    final PathPoints path = new PathPoints(cached.size());
                    path.add(pathRequest.unit.getTile().x, pathRequest.unit.getTile().y);
                    for (int j = 0; j < cached.size(); ++j) {
                        path.add(cached.getX(j), cached.getY(j));
                    }
                    // The combined path is cached under the unit-to-target key, so the next
                    // identical request gets an exact hit.
                    sparseArray.put(this.pairKey(pathRequest.unit.getTile().hashCode(), pathRequest.target.hashCode()), path);
                    return path;
                }
                final List<Tile> targetNeighbours = BattleController.this.scene.mapActor.getNeighbours((GraphNode)pathRequest.target);
                // Second try: a neighbour of the target that is no farther from the unit, with a
                // cached path from the unit. The target tile is appended.
                for (int k = 0; k < targetNeighbours.size(); ++k) {
                    if (Vector2.dst2(targetNeighbours.get(k).width, targetNeighbours.get(k).height, pathRequest.unit.getTile().width, pathRequest.unit.getTile().height) <= dst2) {
                        final int candidate = this.pairKey(pathRequest.unit.getTile().hashCode(), targetNeighbours.get(k).hashCode());
                        if (sparseArray.get(candidate) != null) {
                            key = candidate;
                            break;
                        }
                    }
                }
                if (key != -1) {
                    final PathPoints cached = sparseArray.get(key);
                    final PathPoints path = new PathPoints(cached.size());
                    for (int l = 0; l < cached.size(); ++l) {
                        path.add(cached.getX(l), cached.getY(l));
                    }
                    path.add(pathRequest.target.x, pathRequest.target.y);
                    sparseArray.put(this.pairKey(pathRequest.unit.getTile().hashCode(), pathRequest.target.hashCode()), path);
                    return path;
                }
            }
            return null;
        }
        
        /**
         * An exact cache hit returns the stored object itself. Otherwise the cache shortcut is
         * tried, then a full search limited to 70 for ground and 0 for flying.
         */
        private PathPoints getPath(final PathRequest pathRequest) {
            SparseArray<PathPoints> sparseArray;
            if (pathRequest.flying) {
                sparseArray = this.airCache;
            }
            else {
                sparseArray = this.groundCache;
            }
            final int pairKey = this.pairKey(pathRequest.unit.getTile().hashCode(), pathRequest.target.hashCode());
            PathPoints path;
            if (sparseArray.get(pairKey) != null) {
                path = sparseArray.get(pairKey);
            }
            else {
                path = this.computePath(pathRequest);
                if (path == null) {
                    int searchLimit;
                    if (pathRequest.flying) {
                        searchLimit = 0;
                    }
                    else {
                        searchLimit = 70;
                    }
                    // The search runs from the target back to the unit, so the result is stored reversed.
                    final PathPoints found = BattleController.this.scene.pathFinder.findPath(pathRequest.unit, pathRequest.target.x, pathRequest.target.y, pathRequest.unit.getTile().x, pathRequest.unit.getTile().y, pathRequest.flying, searchLimit);
                    // A failed search is not cached, so the same request searches again next time.
                    if (found == null) {
                        return found;
                    }
                    final PathPoints reversed = new PathPoints(found.size());
                    for (int i = found.size() - 1; i >= 0; --i) {
                        reversed.add(found.getX(i), found.getY(i));
                    }
                    sparseArray.put(pairKey, reversed);
                    return reversed;
                }
            }
            return path;
        }
        
        /**
         * Serves requests until stopped. A request for a blocked unit stays queued and is retried
         * on the next pass; while any request remains, the thread keeps looping instead of
         * waiting.
         */
        @Override
        public void run() {
            this.running = true;
            while (this.running) {
                if (this.requests.size() > 0) {
                    this.idle = false;
                    for (int i = 0; i < this.requests.size(); ++i) {
                        final PathRequest pathRequest = this.requests.get(i);
                        if (!pathRequest.unit.isBlocked()) {
                            // The stale flag is consumed on the worker thread before a search, so
                            // the cache is never cleared while in use.
                            if (this.cacheStale) {
                                this.cacheStale = false;
                                this.groundCache.clear();
                            }
                            final PathPoints path = this.getPath(pathRequest);
                            // The result, possibly null, is posted to the render thread instead of
                            // being applied here.
                            VikingGame.getInstance().postToRender(new DeferredPathSet(this, pathRequest, path));
                            // Decrementing `i` keeps the index on the next request after the
                            // removal shifts the list.
                            this.requests.remove(i);
                            --i;
                        }
                    }
                }
                else {
                    try {
                        synchronized (this) {
                            // idle is set inside the monitor before waiting, and the queue is
                            // checked again under the same monitor that enqueue holds.
                            if (this.requests.isEmpty()) {
                                this.idle = true;
                                this.wait();
                            }
                        }
                    }
                    catch (InterruptedException ex) {
                        // Interruption ends the loop as `stop` would, though it leaves the queue
                        // as it is.
                        ex.printStackTrace();
                        this.running = false;
                    }
                }
            }
        }
    }
}
