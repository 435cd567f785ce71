/*
 * Models one placed structure on the battle map as a scene2d group that owns a CombatActor sprite
 * and reads and updates an Item2 record. The constructor picks the sprite level, loads the
 * skeleton to get the step count and wires touch input. It also loads the shared particle effects
 * once. Each frame act() drives the build or upgrade countdown bar, the repair countdown, the
 * construction scaffolding and the deferred upgrade, and upgrade() copies the next BuildingStats
 * entry into the data. In battle, soldiers ask placeUnit, findBestCell and findRangedCell for a
 * tile around the footprint; cellOccupants counts soldiers per tile and setSpeed subtracts hit
 * points until destroy(). TouchHandler selects the building on a tap and, while it is moving,
 * drags it tile by tile, moving its attachments by the same pixel offset.
 */
package garteto.actor;

import android.os.Bundle;
import android.util.SparseArray;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.actor.BuildingBubble;
import com.calnoria.android.game.viking.actor.LabeledProgressBar;
import com.calnoria.android.game.viking.actor.PooledParticleActor;
import com.calnoria.android.game.viking.actor.ProgressBar;
import com.calnoria.android.game.viking.actor.TintedRegionImage;
import com.calnoria.android.game.viking.actor.TrainBubble;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import aurelienribon.tweenengine.Tween;
import garteto.battle.CampaignProgress;
import garteto.battle.GoalManager;
import garteto.battle.WorkerQueue;
import garteto.battle.Analytics;
import garteto.battle.Assets;
import garteto.battle.ShopManager2;
import garteto.battle.SoundManager;
import garteto.battle.ResourceHelper;
import garteto.battle.UserDataManager;
import garteto.util.ActionTimer;
import garteto.util.AppUtils;
import garteto.util.GameState;
import garteto.game.GameStage;
import garteto.model.AchievementList;
import garteto.model.BuildingConfig;
import garteto.model.BuildingStats;
import garteto.model.Item2;
import garteto.model.Tile;
import garteto.api2.ServerApi;
import garteto.actor2.CombatActor;
import garteto.actor2.SkeletonActor2;
import garteto.campaign.GameDialog;
import garteto.unit.DragonActor;
import garteto.unit.KamikazeUnit;
import garteto.unit.KarlsonActor;
import garteto.unit.Soldier;

public class Building extends Group implements BuildingActor
{
  /**
   * Shared by every building: startFreezeEffect rewrites its emitter life and duration on each
   * freeze, and resetFreezeEffects sets it to null, so the next constructor loads it again.
   */
  public static ParticleEffect freezeEffect;
  /**
   * The static effects are created at most once per class load, by the constructor or by
   * initSmokeEffect, and all instances share them.
   */
  protected static ParticleEffect smokeEffect;
  protected static ParticleEffect customEffect;
  protected static ParticleEffect secondCustomEffect;
  private static ParticleEffect hitEffect;
  private static ParticleEffect explosionEffect;
  private static ParticleEffect levelUpEffect;
  private static ParticleEffect bomberEffect;
  /**
   * Grid coordinates of the tile just outside the entry point, written by updateEntrance and reset
   * to 0 when isValidEntrance fails.
   */
  protected int entranceX;
  protected int entranceY;
  public ProgressBar progressBar;
  protected TouchHandler touchListener;
  protected GameStage gameScreen;
  protected TrainBubble trainBubble;
  protected BuildingBubble statusBubble;
  protected BuildingBubble upgradeBubble;
  protected BuildingBubble resourceBubble;
  /**
   * Freeze particle actors now on screen, in the order they started; unfreeze takes the oldest one
   * from the front.
   */
  private List<PooledParticleActor> unitEffects;
  /**
   * Freeze actors that have finished and wait for reuse; startFreezeEffect takes from here before
   * it creates a new one.
   */
  private List<PooledParticleActor> attachedActors;
  /**
   * One hit effect per building, re-added when complete and released by clearEffects.
   */
  private PooledParticleActor hitEffectActor;
  /**
   * Scaffolding skeletons: the top one drawn above the sprite, the back one inserted before it,
   * shown while an upgrade countdown runs.
   */
  private SkeletonActor2 topSkeleton;
  private SkeletonActor2 backSkeleton;
  /**
   * True from the frame a countdown is first seen until the frame it ends; act() uses it to run
   * the finish steps once.
   */
  private boolean upgradePending;
  SkeletonActor2 explosionSkeleton;
  /**
   * Maps each tile around the footprint to the soldiers heading for it. getCellsInRange and the
   * kamikaze branch create the empty lists, findBestCell reads their sizes as crowding, and
   * clearReferences or destroy drop the whole map.
   */
  private Map<Tile, List<Soldier>> cellOccupants;
  private Image upgradeIcon;
  /**
   * Soldiers registered through addUnit; created lazily and set to null by clearReferences and
   * destroy.
   */
  private List<Soldier> units;
  public int level;
  protected float initialX;
  protected float initialY;
  public Item2 data;
  /**
   * Shared by two countdowns in act(): the repair tick every 0.2 s and the label refresh every 1
   * s. Both reset it to 0.
   */
  protected float timer = 0.0F;
  public boolean marked = false;
  protected boolean moving = false;
  private boolean dragged = false;
  public Vector2 savedPosition = new Vector2();
  public Vector2 walkPoint2 = new Vector2();
  public Vector2 walkPoint3 = new Vector2();
  public Vector2 walkPoint4 = new Vector2();
  public boolean highlighted = false;
  public BuildingBubble infoBubble = null;
  protected BuildingBubble expBubble = null;
  public boolean iconVisible = false;
  public boolean expIconVisible = false;
  public boolean hidden = false;
  public boolean progressShown = false;
  private boolean autoHideProgress = false;
  public boolean placed = false;
  public float offset = 0.0F;
  private float hideTimer = 0.0F;
  public CombatActor combatActor = null;
  /**
   * Set by the constructor when the sprite shows the next level. act() then applies that level's
   * footprint size and walk points once the shop stats are loaded.
   */
  private boolean needsLevelSync = false;
  private WorkerBuilding slot = null;
  protected boolean destroyed = false;
  /**
   * Actors that follow the building while it is dragged; touchDragged moves each one by the same
   * pixel delta. Ground tiles are added here.
   */
  private List<Actor> attachments = new ArrayList<>();
  Image targetImage = null;
  /**
   * Set when upgrade() is refused by canUpgrade, so act() calls upgrade() again once the stats are
   * loaded and the level is not 100.
   */
  private boolean pendingTask = false;
  /**
   * -1 until the first loot() call stores the amount held before any looting.
   */
  public float lastMaxValue = -1.0F;
  /**
   * Number of freezes in effect. The tint is cleared only when unfreeze brings it back to 0.
   */
  protected int effectCount = 0;
  protected boolean smokeStarted = false;
  protected PooledParticleActor smokeActor = null;
  /**
   * Placement-grid tiles made by createTiles; each is also in groundTiles, and removeTiles removes
   * only these.
   */
  private List<TintedRegionImage> activeTiles = new ArrayList<>();
  private int firstCounter = 0;
  private int secondCounter = 0;
  /**
   * Tiles whose building placeUnit has already redirected through, so findBestCell skips them when
   * occupied by a non-wall. The list is cleared once a free tile is chosen.
   */
  private List<Tile> visitedCells = new ArrayList<>();
  /**
   * Tile rings keyed by the range argument of getCellsInRange; each key is built only once per
   * building.
   */
  private SparseArray<List<Tile>> cellCache = new SparseArray<>();
  protected final Bundle extras = new Bundle();
  private float blinkTimer = 0.0F;
  private List<TintedRegionImage> groundTiles = new ArrayList<>();
  /**
   * Step count returned by loadSkeleton; updateData copies it into data.upgradeStep.
   */
  protected int totalLevels;

  public Building(GameStage paramGameStage, Item2 paramItem)
  {
    // Children are drawn without a transform matrix pushed for this group, so the group's scale
    // and rotation do not apply to them. Hit testing uses the localToParentCoordinates override
    // below.
    setTransform(false);
    init(paramGameStage, paramItem);
    // The sprite shows the level being built. If time remains, or the finished change is
    // unclaimed, it uses upgradeLevel + 1 and marks the level for syncing. Example: level 2 with
    // time remaining gives sprite level 3. Level 100 is never raised.
    int i = this.data.upgradeLevel;
    if (((!isFinished()) || (!this.data.stateChangeClaimed)) && (i != 100))
    {
      i++;
      this.needsLevelSync = true;
    }
    createSprite(this.data, i);
    // upgradeStep comes from the skeleton's step count and must be set before updateData(), which
    // divides the build time by it.
    this.totalLevels = this.combatActor.loadSkeleton(paramItem.type);
    this.data.upgradeStep = this.totalLevels;
    updateData();
    addActor(this.combatActor);
    this.combatActor.resetBounds();
    // Must follow createSprite, because the listener is attached to the combatActor that
    // createSprite makes.
    initInput();
    onCreate();
    // In mode 1 an unfinished building shows its countdown at once. One that finished but was
    // never claimed is upgraded here; if stats are not loaded yet, upgrade() sets pendingTask
    // instead.
    if (GameState.defaultMode == 1)
    {
      if (!isFinished())
        showProgressBar();
      else if ((isFinished()) && (!this.data.stateChangeClaimed))
        upgrade();
    }
    if ((UserDataManager.getInstance().getStats().destroyedBuildings.contains(this.data.userItemId)) && (GameState.defaultMode == 1))
    {
      // Level 100 marks the building as repairing until the progress bar finishes
      this.data.savedLevel = this.data.upgradeLevel;
      this.data.upgradeLevel = 100;
      this.combatActor.setLevel(this.data.upgradeLevel);
      showProgressBar();
    }
    // Width and height are doubled along with the scale so that bounds and hit tests match the
    // enlarged sprite.
    if ((GameState.debugEnabled) && (!(this instanceof ResourceBuilding)))
    {
      this.combatActor.setScale(2.0F);
      this.combatActor.setWidth(2.0F * this.combatActor.getWidth());
      this.combatActor.setHeight(2.0F * this.combatActor.getHeight());
    }
    // Each effect is loaded from the internal files with the shared atlas only while its static
    // field is null, so later buildings reuse it. The hit effect gets allowCompletion and the
    // bomber effect is started once at load.
    if (explosionEffect == null)
    {
      explosionEffect = new ParticleEffect();
      explosionEffect.load(Gdx.files.getFileHandle("gfx/particleEffect/explosion", Files.FileType.Internal), Assets.getInstance().getAtlas());
    }
    if (levelUpEffect == null)
    {
      levelUpEffect = new ParticleEffect();
      levelUpEffect.load(Gdx.files.getFileHandle("gfx/particleEffect/levelup", Files.FileType.Internal), Assets.getInstance().getAtlas());
    }
    if (hitEffect == null)
    {
      hitEffect = new ParticleEffect();
      hitEffect.load(Gdx.files.getFileHandle("gfx/particleEffect/hit", Files.FileType.Internal), Assets.getInstance().getAtlas());
      hitEffect.allowCompletion();
    }
    if (freezeEffect == null)
    {
      freezeEffect = new ParticleEffect();
      freezeEffect.load(Gdx.files.getFileHandle("gfx/particleEffect/freezBody1", Files.FileType.Internal), Assets.getInstance().getAtlas());
    }
    if (bomberEffect == null)
    {
      bomberEffect = new ParticleEffect();
      bomberEffect.load(Gdx.files.getFileHandle("gfx/particleEffect/bomberExplosion", Files.FileType.Internal), Assets.getInstance().getAtlas());
      bomberEffect.start();
    }
  }

  /**
   * Synchronized and lazily creates the list. The same soldier can be added twice, since no check
   * is made.
   */
  @Override
  public synchronized void addUnit(Soldier paramSoldier)
  {
    if (this.units == null)
      this.units = new ArrayList<>();
    this.units.add(paramSoldier);
  }

  /**
   * Removes the soldier from the building's list and from the occupant list of the soldier's
   * target tile. Does nothing while units is null.
   */
  @Override
  public void removeUnit(Soldier paramSoldier)
  {
    if (this.units != null)
    {
      this.units.remove(paramSoldier);
      if (this.cellOccupants.get(paramSoldier.getTargetTile()) != null)
        this.cellOccupants.get(paramSoldier.getTargetTile()).remove(paramSoldier);
    }
  }

  public List<Soldier> getUnits()
  {
    return this.units;
  }

  // Drops the soldiers of a finished battle; placeUnit starts new lists.
  public void clearReferences()
  {
    this.units = null;
    this.cellOccupants = null;
  }

  /**
   * Runs once, guarded by destroyed. It drops the soldier lists, hides the bar, takes down the
   * scaffolding and notifies the resources. Then it switches the sprite to level 100 with a
   * looping animation and places an explosion at the centre at 0.35 scale.
   */
  public void destroy()
  {
    if (!this.destroyed)
    {
      SoundManager.getInstance().playSound("building_destroy", false);
      this.units = null;
      this.cellOccupants = null;
      this.destroyed = true;
      hideProgressBar();
      if ((this.topSkeleton != null) && (this.topSkeleton.getParent() != null))
      {
        this.topSkeleton.remove();
        this.backSkeleton.remove();
      }
      // The resources object is told before upgradeLevel is overwritten with 100.
      this.gameScreen.resources.onBuildingDestroyed(this);
      this.data.upgradeLevel = 100;
      this.combatActor.setLevel(this.data.upgradeLevel);
      this.combatActor.playAnimation("animation", true);
      explosionEffect.start();
      PooledParticleActor localPooledParticleActor = new PooledParticleActor(explosionEffect);
      localPooledParticleActor.setX(getCenterX());
      localPooledParticleActor.setY(getCenterY());
      localPooledParticleActor.setScale(0.35F);
      this.gameScreen.mapActor.frontLayer.addActor(localPooledParticleActor);
      this.gameScreen.resources.logPathEvent(51, null, this, null, null, null);
    }
  }

  protected void initSmokeEffect()
  {
    if (smokeEffect == null)
      smokeEffect = new ParticleEffect();
  }

  /**
   * This override does not clear children. It adds a "target" image once, centred on the footprint
   * at the sprite's bottom, and schedules a 3-second ActionTimer with a DismissListener for this
   * building. Example: width 3 gives x = 96 minus half the image width.
   */
  @Override
  public void clear()
  {
    if (this.targetImage == null)
      this.targetImage = new Image(VikingGame.getInstance().skin, "target");
    if (this.targetImage.getParent() == null)
    {
      float f1 = 64.0F * this.data.widthInTiles / 2.0F - this.targetImage.getWidth() / 2.0F;
      float f2 = this.combatActor.getY();
      this.targetImage.setX(f1);
      this.targetImage.setY(f2);
      this.targetImage.setTouchable(Touchable.disabled);
      addActor(this.targetImage);
      ActionTimer localActionTimer = new ActionTimer(3.0F, false, true, new DismissListener(this));
      VikingGame.getInstance().addUpdateable(localActionTimer);
    }
  }

  public ArrayList<Vector2> getAdjacentCells(int paramInt1, int paramInt2)
  {
    // Example: width 2, height 2 and excluded cell (3,1) give (1,0), (2,0) and (3,2).
    ArrayList<Vector2> localArrayList = new ArrayList<>();
    // Cells are given in local coordinates: row 0 and column widthInTiles + 1 just outside the footprint.
    // The one matching the given coordinates is left out.
    for (int i = 1; i <= this.data.widthInTiles; i++)
      if ((i != paramInt1) || (paramInt2 != 0))
        localArrayList.add(new Vector2(i, 0.0F));
    for (int j = 1; j <= this.data.heightInTiles; j++)
      if ((this.data.widthInTiles + 1 != paramInt1) || (paramInt2 != j))
        localArrayList.add(new Vector2(this.data.widthInTiles + 1, j));
    return localArrayList;
  }

  private void onCreate()
  {
  }

  public void setData(Item2 paramItem)
  {
    this.data = paramItem;
  }

  /**
   * Protected so that subclasses can build a different sprite; paramInt is the level the sprite
   * starts at.
   */
  protected void createSprite(Item2 paramItem, int paramInt)
  {
    this.combatActor = new CombatActor(paramItem.regionName, paramItem.enabled, paramItem.atlas, paramItem.upgradeCount, paramInt);
  }

  public void applyConfig(BuildingConfig paramBuildingConfig)
  {
  }

  /**
   * Claims a finished state change. It logs analytics at the sprite's stage position, adds the
   * stored exp and marks the change claimed. Then it copies the stats entry at upgradeLevel + 1
   * into data. If there is no such entry, only the claim happens. If canUpgrade fails, nothing is
   * claimed and pendingTask makes act() retry.
   */
  public void upgrade()
  {
    if (canUpgrade())
    {
      this.pendingTask = false;
      hideExpIcon();
      // The sprite's position is converted to stage coordinates. Its height, scaled by the map's y
      // scale, is added so the log point sits at the sprite's top.
      Vector2 localVector2 = new Vector2(0.0F, 0.0F);
      CombatActor localCombatActor = getGrid();
      this.gameScreen.getStagePosition(localCombatActor, localVector2);
      Analytics.getInstance().logEvent(7, this.data, true, localVector2.x, localVector2.y + getGrid().getHeight() * this.gameScreen.mapActor.getScaleY(), false);
      Analytics.getInstance().addExperience(this.data.stateChangeExp);
      this.data.stateChangeClaimed = true;
      // The stats list is indexed by level. Example: upgradeLevel 2 reads entry 3, and
      // upgradeLevel then takes that entry's own upgradeLevel value.
      int i = this.data.upgradeLevel + 1;
      ArrayList localArrayList = ShopManager2.getInstance().getStats(this.data.typeId);
      if ((localArrayList != null) && (i < localArrayList.size()))
      {
        BuildingStats localBuildingStats = (BuildingStats)localArrayList.get(i);
        this.data.setPrice(localBuildingStats.getPrice());
        this.data.stateHp = localBuildingStats.hp;
        this.data.maxRange = localBuildingStats.rangeInTiles;
        this.data.stateChangeExp = localBuildingStats.stateChangeExp;
        this.data.capacity = localBuildingStats.capacity;
        this.data.upgradeLevel = localBuildingStats.upgradeLevel;
        // the level the menus and dialogs show is the state the server is told (GiftRequestTask)
        this.data.state = localBuildingStats.state;
        this.data.level = this.data.state;
        this.data.claimAmount = localBuildingStats.claimAmount;
        this.data.stateChangeCurrency = localBuildingStats.stateChangeCurrency;
        this.data.stateChangeCost = localBuildingStats.stateChangeCost;
        this.data.setStateChangePeriod(localBuildingStats.getBoostedStateChangePeriod());
        this.data.stateShootSpeed = localBuildingStats.attackSpeed;
        this.data.stateDps = localBuildingStats.dps;
        this.data.upgradeCastleLevel = localBuildingStats.upgradeCastleLevel;
        this.data.armor = localBuildingStats.armor;
        this.data.splashRadius = localBuildingStats.splashRadius;
        // The two hooks run one after the other, after all fields are written, so subclasses see
        // the new stats.
        onUpgradeStart();
        onUpgradeEnd();
        // Resource 2 is always refreshed and resource 3 only for "elixir_storage". Both storage
        // types save user data at once.
        GameStage.instance.refreshResource(2);
        if (this.data.type.equals("elixir_storage"))
          GameStage.instance.refreshResource(3);
        if ((this.data.type.equals("elixir_storage")) || (this.data.type.equals("coin_storage")))
          UserDataManager.getInstance().save();
        if (GameState.defaultMode == 1)
        {
          // Only in mode 1 is the new level sent, on the UI thread, and the event posted and the
          // upgrade sound played.
          VikingGame.getInstance().runOnUiThread(new GiftRequestTask(this, i));
          GameStage.instance.notifyGameEvent(26, this.data, null);
          SoundManager.getInstance().onUpgradeStarted(this);
        }
      }
    }
    else {
      this.pendingTask = true;
    }
  }

  /**
   * Blocks upgrades until the shop stats are loaded and while the building is at level 100.
   */
  protected boolean canUpgrade()
  {
    return (ShopManager2.loaded) && (this.data.upgradeLevel != 100);
  }

  public void onUpgradeStart()
  {
  }

  public void onUpgradeEnd()
  {
  }

  public void onDestroy()
  {
  }

  public void updateData()
  {
    // The user item id is put into extras whenever it is known.
    if (this.data.userItemId != null)
      this.extras.putString("user.item.id", this.data.userItemId);
    this.data.upgradeStep = this.totalLevels;
    // Only level 0, the first construction, gets a partial step count from the time left. Any
    // other level shows every step.
    if (this.data.upgradeLevel == 0)
    {
      if (this.data.upgradeStep != 0)
      {
        // Example: build time 60, 3 steps, so each step lasts 20. With 25 remaining, (60 - 25) /
        // 20 gives step 1. A zero step count leaves upgradeCount as it was.
        this.data.progressStep = (this.data.getStateChangePeriod() / this.data.upgradeStep);
        this.data.upgradeCount = ((int)((this.data.getStateChangePeriod() - this.data.stateChangeTime) / this.data.progressStep));
      }
    }
    else
      this.data.upgradeCount = this.data.upgradeStep;
  }

  /**
   * Positions the group at its grid tile. This class uses a Tile's width and height fields as its
   * pixel x and y. Then it copies the level, applies any config for the type id and takes the walk
   * points.
   */
  public void init(GameStage paramGameStage, Item2 paramItem)
  {
    this.gameScreen = paramGameStage;
    this.data = paramItem;

    Tile localCell = GameStage.instance.mapActor.tileOrNull(this.data.gridX, this.data.gridY);

    if (localCell != null)
    {
      super.setX(localCell.width);
      super.setY(localCell.height);
    }

    this.level = this.data.level;

    if ((GameStage.instance != null) && (GameStage.instance.configs != null) && (GameStage.instance.configs.get(this.data.typeId) != null)) {
      applyConfig(GameStage.instance.configs.get(this.data.typeId));
    }
    // The walk points are assigned by reference, so later changes to these Vector2 objects are
    // seen through data as well.
    this.savedPosition = this.data.walkPoint1;
    this.walkPoint2 = this.data.walkPoint2;
    this.walkPoint3 = this.data.walkPoint3;
    this.walkPoint4 = this.data.walkPoint4;
    // Recorded after tile placement. If the tile lookup returned null, these keep the group's
    // default position.
    this.initialX = super.getX();
    this.initialY = super.getY();
  }

  public void initInput()
  {
    this.touchListener = new TouchHandler();
    this.combatActor.addListener(this.touchListener);
  }

  /**
   * Takes the range-0 ring, keeps the tiles with no building view and picks among them with
   * findBestCell. If it finds none, it falls back to the first free tile.
   */
  public Tile findFreeCell(Soldier paramSoldier)
  {
    List<Tile> localList = getCellsInRange(0);
    List<Tile> localArrayList = new ArrayList<>();
    int i = 0;
    while (i < localList.size())
    {
      if (localList.get(i).view == null)
        localArrayList.add(localList.get(i));
      i++;
    }
    Tile localCell = findBestCell(paramSoldier, localArrayList);
    if (localCell == null)
      localCell = localArrayList.get(0);
    return localCell;
  }

  /**
   * Redirecting to a building that stands on the chosen tile is off in this overload.
   */
  @Override
  public Tile placeUnit(Soldier paramSoldier, int paramInt, boolean paramBoolean)
  {
    return placeUnit(paramSoldier, paramInt, paramBoolean, false);
  }

  /**
   * Chooses and sets the soldier's target tile. paramInt is the ring range, paramBoolean1 records
   * the soldier in that tile's occupant list, and paramBoolean2 lets a soldier whose chosen tile
   * holds another building switch its target to that building.
   */
  @Override
  public Tile placeUnit(Soldier paramSoldier, int paramInt, boolean paramBoolean1, boolean paramBoolean2)
  {
    float f1 = getCenterX();
    float f2 = getCenterY();
    if (this.cellOccupants == null)
      this.cellOccupants = new HashMap<>();

    List<Tile> localList = null;
    Tile localCell;
    // This soldier type always targets the building's own origin tile. That tile's occupant list
    // is replaced on every call, so it holds at most this soldier.
    if ((paramSoldier instanceof KarlsonActor))
    {
      this.cellOccupants.put(this.gameScreen.mapActor.tiles[this.data.gridX][this.data.gridY], new ArrayList<>());
      if (paramBoolean1)
        this.cellOccupants.get(this.gameScreen.mapActor.tiles[this.data.gridX][this.data.gridY]).add(paramSoldier);
      paramSoldier.setTargetTile(this.gameScreen.mapActor.tiles[this.data.gridX][this.data.gridY]);
      localCell = this.gameScreen.mapActor.tiles[this.data.gridX][this.data.gridY];
    }
    else
    {
      // Single-cell buildings: kamikaze units take a free neighbouring cell
      if ((this.data.widthInTiles == 1) && ((paramSoldier instanceof KamikazeUnit)))
      {
        localList = new ArrayList<>();
        // A neighbour qualifies only if it is inside the map, has no building view and lies in the
        // same region as the soldier's tile. Each qualifying neighbour then gets an empty occupant
        // list.
        if ((this.gameScreen.mapActor.isInBounds(this.data.gridX + 1, this.data.gridY)) && (this.gameScreen.mapActor.tiles[(this.data.gridX + 1)][this.data.gridY].view == null) && (!this.gameScreen.mapActor.differentRegion(paramSoldier.getTile(), this.gameScreen.mapActor.tiles[(this.data.gridX + 1)][this.data.gridY])))
          localList.add(this.gameScreen.mapActor.tiles[(this.data.gridX + 1)][this.data.gridY]);
        if ((this.gameScreen.mapActor.isInBounds(this.data.gridX - 1, this.data.gridY)) && (this.gameScreen.mapActor.tiles[(this.data.gridX - 1)][this.data.gridY].view == null) && (!this.gameScreen.mapActor.differentRegion(paramSoldier.getTile(), this.gameScreen.mapActor.tiles[(this.data.gridX - 1)][this.data.gridY])))
          localList.add(this.gameScreen.mapActor.tiles[(this.data.gridX - 1)][this.data.gridY]);
        if ((this.gameScreen.mapActor.isInBounds(this.data.gridX, this.data.gridY + 1)) && (this.gameScreen.mapActor.tiles[this.data.gridX][(this.data.gridY + 1)].view == null) && (!this.gameScreen.mapActor.differentRegion(paramSoldier.getTile(), this.gameScreen.mapActor.tiles[this.data.gridX][(this.data.gridY + 1)])))
          localList.add(this.gameScreen.mapActor.tiles[this.data.gridX][(this.data.gridY + 1)]);
        if ((this.gameScreen.mapActor.isInBounds(this.data.gridX, this.data.gridY - 1)) && (this.gameScreen.mapActor.tiles[this.data.gridX][(this.data.gridY - 1)].view == null) && (!this.gameScreen.mapActor.differentRegion(paramSoldier.getTile(), this.gameScreen.mapActor.tiles[this.data.gridX][(this.data.gridY - 1)])))
          localList.add(this.gameScreen.mapActor.tiles[this.data.gridX][(this.data.gridY - 1)]);
        // If no neighbour qualifies, the list is set back to null so the code below uses the ring.
        if (localList.size() > 0)
        {
          for (int i = 0; i < localList.size(); i++)
            this.cellOccupants.put(localList.get(i), new ArrayList<>());
        }
        else {
          localList = null;
        }
      }

      if (localList == null)
        localList = getCellsInRange(paramInt);
      // Ranged placement. If findRangedCell finds nothing, the soldier falls back to the first
      // ring tile.
      if ((paramSoldier instanceof DragonActor))
      {
        localCell = findRangedCell(paramSoldier, localList);
        if (localCell == null)
        {
          paramSoldier.setTargetTile(localList.get(0));
          localCell = localList.get(0);
        }
        else
        {
          paramSoldier.setTargetTile(localCell);
        }
      }
      else {
        localCell = findBestCell(paramSoldier, localList);
        if (localCell == null)
        {
          // With no best tile, a kamikaze unit still takes the first candidate, while other
          // soldiers keep their current tile.
          if ((paramSoldier instanceof KamikazeUnit))
          {
            paramSoldier.setTargetTile(localList.get(0));
            localCell = localList.get(0);
          }
          else
          {
            paramSoldier.setTargetTile(paramSoldier.getTile());
            localCell = paramSoldier.getTile();
          }
        }
        else if ((localCell.view != null) && (!((Building)localCell.view).destroyed) && (paramBoolean2))
        {
          Building localBuilding = (Building)localCell.view;
          if (paramBoolean2)
            paramSoldier.setTarget(localBuilding);
          this.gameScreen.resources.logPathEvent(54, paramSoldier, this, "getCellForSoldier oldItem", null, null);
          this.gameScreen.resources.logPathEvent(54, paramSoldier, localBuilding, "getCellForSoldier newItem", null, null);
          this.visitedCells.add(localCell);
          localCell = localBuilding.placeUnit(paramSoldier, paramInt, paramBoolean1, paramBoolean2);
        }
        else
        {
          // The +32 and +16 offsets move a tile's pixel corner to its centre. If the soldier's
          // tile is already nearer the building centre than the candidate, the soldier stays.
          // Example: 100 px from the centre against a candidate 120 px away keeps the soldier in
          // place.
          float f3 = 32.0F + localCell.width;
          float f4 = 16.0F + localCell.height;
          float f5 = 32.0F + paramSoldier.getTile().width;
          float f6 = 16.0F + paramSoldier.getTile().height;
          float f7 = (float)Math.sqrt(Math.pow(f1 - f5, 2.0D) + Math.pow(f2 - f6, 2.0D));

          if (f7 < (float)Math.sqrt(Math.pow(f4 - f2, 2.0D) + Math.pow(f3 - f1, 2.0D)))
          {
            paramSoldier.setTargetTile(paramSoldier.getTile());
            localCell = paramSoldier.getTile();
          }
          else {
            // The soldier is counted on the tile only when recording is asked for and the tile has
            // an occupant list.
            if ((paramBoolean1) && (this.cellOccupants.get(localCell) != null))
              this.cellOccupants.get(localCell).add(paramSoldier);
            paramSoldier.setTargetTile(localCell);
            this.visitedCells.clear();
          }
        }
      }
    }
    return localCell;
  }

  /**
   * Like placeUnit but with the range-2 ring. Distances are measured from a point on the group's
   * y, shifted right by a quarter of (width + height) × 64. If the best tile holds a building, the
   * search repeats on that building.
   */
  public Tile findApproachCell(Soldier paramSoldier)
  {
    float f1 = getX();
    float f2 = 64.0F * (this.data.heightInTiles + this.data.widthInTiles) / 4.0F + f1;
    float f3 = getY();

    if (this.cellOccupants == null) {
      this.cellOccupants = new HashMap<>();
    }
    Tile localCell = findBestCell(paramSoldier, getCellsInRange(2));
    if (localCell == null)
    {
      paramSoldier.setTargetTile(paramSoldier.getTile());
      localCell = paramSoldier.getTile();
    }
    else if (localCell.view != null)
    {
      localCell = ((Building)localCell.view).findApproachCell(paramSoldier);
    }
    else
    {
      float f4 = 32.0F + localCell.width;
      float f5 = 16.0F + localCell.height;
      // This uses the soldier actor's own position, not its tile's centre as placeUnit does.
      float f6 = (float)Math.sqrt(Math.pow(f2 - paramSoldier.getX(), 2.0D) + Math.pow(f3 - paramSoldier.getY(), 2.0D));

      if (f6 < (float)Math.sqrt(Math.pow(f5 - f3, 2.0D) + Math.pow(f4 - f2, 2.0D)))
      {
        paramSoldier.setTargetTile(paramSoldier.getTile());
        localCell = paramSoldier.getTile();
      }
      else {
        paramSoldier.setTargetTile(localCell);
      }
    }
    return localCell;
  }

  // Picks the least crowded cell that lies between the soldier and the building,
  // falling back to the first free or first reachable candidate.
  public Tile findBestCell(Soldier paramSoldier, List<Tile> paramList)
  {
    float f1 = getCenterX();
    float f2 = getCenterY();
    float f3 = 32.0F + paramSoldier.getTile().width;
    float f4 = 16.0F + paramSoldier.getTile().height;
    int i = 20000;
    Tile localObject1 = null;
    // f5 is the squared distance from the soldier's tile centre to the building centre. A
    // candidate must be nearer than that to both the soldier and the building to count.
    float f5 = Vector2.dst2(f3, f4, f1, f2);
    Tile localObject2 = null;
    Tile localObject3 = null;
    if (paramList != null)
    {
      for (int j = 0; j < paramList.size(); j++)
      {
        // If the soldier already stands on a candidate, that tile wins at once.
        if (paramList.get(j).equals(paramSoldier.getTile()))
        {
          localObject1 = paramList.get(j);
          break;
        }
        float f6 = 32.0F + paramList.get(j).width;
        float f7 = 16.0F + paramList.get(j).height;
        float f8 = Vector2.dst2(f3, f4, f6, f7);
        float f9 = Vector2.dst2(f1, f2, f6, f7);
        if ((f8 >= f5) || (f9 >= f5) || ((paramList.get(j).view != null) && (!(paramList.get(j).view instanceof WallBuilding)) && (this.visitedCells.contains(paramList.get(j)))))
          continue;
        if (localObject2 == null)
          localObject2 = paramList.get(j);
        // Rejects tiles on the far side of the footprint. Soldier below and left: tiles above the
        // top row. Below and right: tiles left of gridX. Above and left: tiles right of the last
        // column. Above and right: tiles below gridY.
        if (f4 < f2)
        {
          if (f3 < f1)
          {
            if (paramList.get(j).y > this.data.gridY + this.data.heightInTiles - 1)
              continue;
          }
          else if (paramList.get(j).x < this.data.gridX)
            continue;
        }
        else if (f3 < f1)
        {
          if (paramList.get(j).x > this.data.gridX + this.data.widthInTiles - 1)
            continue;
        }
        else if (paramList.get(j).y < this.data.gridY)
          continue;
        // Only empty tiles compete on crowding. Soldiers with range above 0 also need the tile to
        // be in their own region.
        if (paramList.get(j).view == null)
        {
          if (localObject3 == null)
            localObject3 = paramList.get(j);
          if ((paramSoldier.getDefinition().getData().rangeInTiles <= 0) || (!this.gameScreen.mapActor.differentRegion(paramSoldier.getTile(), paramList.get(j))))
          {
            int k;
            // A tile without an occupant list counts as 20000, which can never beat the starting
            // value, so only tracked tiles win. Example: counts 2 and 0 pick the tile with 0.
            if ((this.cellOccupants != null) && (this.cellOccupants.get(paramList.get(j)) != null))
              k = this.cellOccupants.get(paramList.get(j)).size();
            else
              k = i;
            if (k < i)
            {
              localObject1 = paramList.get(j);
              i = k;
            }
          }
        }
      }
    }
    // Fallback order: the first empty tile that passed the side filter, then the first tile that
    // passed the distance test, else null.
    if (localObject1 == null)
    {
      if (localObject3 != null)
        return localObject3;
      if (localObject2 != null)
        return localObject2;
    }
    return localObject1;
  }

  public Tile findRangedCell(Soldier paramSoldier, List<Tile> paramList)
  {
    // Half the soldier's range is the radius. As the methods stand, j is widthInTiles, k is
    // heightInTiles, getHeightInCells() is gridX and getLevel() is gridY.
    int i = paramSoldier.getDefinition().getData().rangeInTiles / 2;
    List<Tile> localArrayList1 = new ArrayList<>();
    List<Tile> localArrayList2 = new ArrayList<>();
    int j = getCount();
    int k = getWidthInCells();
    Tile[][] arrayOfCell = this.gameScreen.mapActor.tiles;
    for (int n = 0; n < (i - j) * 2; n++)
    {
      for (int m = 0; m < (i - k) * 2 - n; m++)
      {
        // First sweep, a triangle from (gridX - radius, gridY - radius). Example: range 8 and a
        // 2×2 footprint give radius 4, n below 4 and m below 4 - n. Tiles on the n = 0 or m = 0
        // edge become candidates. If the radius is not larger than the footprint size, the loops
        // add nothing.
        int i2 = getHeightInCells() - i + n;
        int i3 = getLevel() - i + m;

        if (this.gameScreen.mapActor.isInBounds(i2, i3)) {
          localArrayList1.add(arrayOfCell[i2][i3]);
          if ((n == 0) || (m == 0)) {
            localArrayList2.add(arrayOfCell[i2][i3]);
          }
        }
      }
    }
    for (int n = 0; n < (i - j) * 2; n++)
      for (int m = 0; m < (i - k) * 2 - n; m++)
      {
        // The second sweep mirrors the first from the far corner of the footprint, gridX + widthInTiles -
        // 1 + radius.
        int i1 = getHeightInCells() + j - 1 + i - n;
        int i3 = getLevel() + k - 1 + i - m;

        if (this.gameScreen.mapActor.isInBounds(i1, i3)) {
          localArrayList1.add(arrayOfCell[i1][i3]);
          if ((n == 0) || (m == 0))
            localArrayList2.add(arrayOfCell[i1][i3]);
        }
      }
    Tile localObject3;
    // A soldier already inside either triangle keeps its own tile.
    if (localArrayList1.contains(paramSoldier.getTile()))
    {
      localObject3 = paramSoldier.getTile();
    }
    else {
      Vector2 localVector2 = new Vector2(paramSoldier.getTile().width, paramSoldier.getTile().height);

      List<Float> localArrayList3 = new ArrayList<>();
      if (localArrayList2 != null)
      {
        for (int i1 = 0; i1 < localArrayList2.size(); i1++)
        {
          localArrayList3.add(Float.valueOf(localVector2.dst2(localArrayList2.get(i1).width, localArrayList2.get(i1).height)));
        }
      }
      // Picks the edge tile with the smallest squared pixel distance, and the first one on a tie.
      // With no edge tiles it returns null and the caller falls back.
      localObject3 = localArrayList2.isEmpty() ? null : localArrayList2.get(localArrayList3.indexOf(Collections.min(localArrayList3)));
    }

    return localObject3;
  }

  /**
   * The ring is getRingTiles at paramInt / 2. Example: paramInt 3 gives ring 1. On the first
   * request for a key, each ring tile gets an empty occupant list; later requests return the
   * cached list unchanged.
   */
  private List<Tile> getCellsInRange(int paramInt)
  {
    if (this.cellOccupants == null) {
      this.cellOccupants = new HashMap<>();
    }

    List<Tile> localList = this.cellCache.get(paramInt);

    if (localList == null)
    {
      localList = this.gameScreen.mapActor.getRingTiles(this, paramInt / 2);

      for (int i = 0; i < localList.size(); i++) {
        this.cellOccupants.put(localList.get(i), new ArrayList<>());
      }
      this.cellCache.put(paramInt, localList);
      return localList;
    }

    return localList;
  }

  public int getEntranceX()
  {
    return this.entranceX;
  }

  public int getEntranceY()
  {
    return this.entranceY;
  }

  // The entrance must lie on the building's border and inside the 43-cell map.
  public boolean isValidEntrance()
  {
    boolean bool = false;
    // A zero entry point passes only when the matching grid coordinate is non-zero, and a non-zero
    // entry point must equal the height or width. Example: height 3, entryPointY 3 and gridY 40
    // fail, because 40 + 3 is not below 43.
    if ((((this.data.entryPointY != 0) && ((this.data.entryPointY == 0) || (this.data.entryPointY == this.data.heightInTiles))) || (this.data.gridY != 0))
        && (((this.data.entryPointX != 0) && ((this.data.entryPointX == 0) || (this.data.entryPointX == this.data.widthInTiles))) || (this.data.gridX != 0))
        && ((this.data.entryPointY != this.data.heightInTiles) || (this.data.gridY + this.data.entryPointY < 43))
        && ((this.data.entryPointX != this.data.widthInTiles) || (this.data.gridX + this.data.entryPointX < 43)))
    {
      bool = true;
    }
    else {
      // On failure the entrance is cleared to (0,0) and the highlight turned off.
      this.entranceX = 0;
      this.entranceY = 0;
      this.highlighted = false;
    }
    return bool;
  }

  /**
   * Maps the entry point to the tile just outside the footprint. Example: gridX 10, gridY 5,
   * entryPointX 0 and entryPointY 2 give the entrance (9,7).
   */
  public void updateEntrance()
  {
    if (isValidEntrance())
    {
      this.highlighted = true;
      if (this.data.entryPointX == 0)
      {
        this.entranceY = (this.data.gridY + this.data.entryPointY);
        this.entranceX = (this.data.gridX - 1);
      }
      else if (this.data.entryPointX == this.data.widthInTiles)
      {
        this.entranceX = (this.data.gridX + this.data.entryPointX);
        this.entranceY = (this.data.gridY + this.data.entryPointY);
      }
      else if (this.data.entryPointY == 0)
      {
        this.entranceX = (this.data.gridX + this.data.entryPointX);
        this.entranceY = (this.data.gridY - 1);
      }
      else if (this.data.entryPointY == this.data.heightInTiles)
      {
        this.entranceY = (this.data.gridY + this.data.entryPointY);
        this.entranceX = (this.data.gridX + this.data.entryPointX);
      }
      else
      {
        this.entranceX = (this.data.gridX - 1);
        this.entranceY = this.data.gridY;
      }
    }
  }

  /**
   * Ending a move also clears the dragged flag.
   */
  public void setMoving(boolean paramBoolean)
  {
    this.moving = paramBoolean;
    if (!paramBoolean)
      this.dragged = false;
  }

  public boolean isMoving()
  {
    return this.moving;
  }

  public boolean isDragged()
  {
    return this.dragged;
  }

  @Override
  public CombatActor getGrid()
  {
    return this.combatActor;
  }

  public void onAchievement(AchievementList.AchievementEntry paramAchievementEntry)
  {
  }

  public void onSelectionChanged(boolean paramBoolean1, boolean paramBoolean2)
  {
  }

  /**
   * The bubble gets a TapListener for this building. hideIcon removes it and resets the flag.
   */
  public void showIcon(String paramString)
  {
    this.iconVisible = true;
    TapListener localTapListener = new TapListener(this);
    this.infoBubble = new BuildingBubble(this, paramString, localTapListener);
    this.infoBubble.setTouchable(Touchable.enabled);
  }

  public void hideIcon()
  {
    if (this.infoBubble != null)
    {
      this.infoBubble.remove();
      this.infoBubble = null;
    }
    this.iconVisible = false;
  }

  /**
   * Posts game event 25 with this building's data.
   */
  public void showExpIcon(InputListener paramInputListener)
  {
    this.expIconVisible = true;
    this.expBubble = new BuildingBubble(this, "exp-icon", paramInputListener);
    this.expBubble.setTouchable(Touchable.enabled);
    GameStage.instance.notifyGameEvent(25, this.data, null);
  }

  public void hideExpIcon()
  {
    if (this.expBubble != null)
    {
      this.expBubble.remove();
      this.expBubble = null;
    }
    this.expIconVisible = false;
  }

  /**
   * Any previous bar is removed first. The style depends on the mode: the repair case in mode 1
   * gets a 60 px green bar, mode 2 a 60 px orange bar, and everything else an 80 px labelled bar.
   * act() relies on that last case when it casts the bar during the mode-1 countdown.
   */
  public void showProgressBar()
  {
    hideProgressBar();
    this.progressShown = true;
    if ((UserDataManager.getInstance().getStats().destroyedBuildings.contains(this.data.userItemId)) && (GameState.defaultMode == 1))
    {
      this.progressBar = new ProgressBar(0.0F, 100.0F, 1.0F, VikingGame.getInstance().skin, "smallGreen");
      this.progressBar.setWidth(60.0F);
    }
    else if (GameState.defaultMode == 2)
    {
      this.progressBar = new ProgressBar(0.0F, 100.0F, 1.0F, VikingGame.getInstance().skin, "smallOrange");
      this.progressBar.setWidth(60.0F);
    }
    else
    {
      this.progressBar = new LabeledProgressBar(0.0F, 100.0F, 1.0F, VikingGame.getInstance().skin, "buildingUpgrade");
      this.progressBar.setWidth(80.0F);
    }

    // A destroyed building still gets the bar object, but it is not placed on the front layer.
    if (!this.destroyed)
    {
      updateProgressBarPosition();
      GameStage.instance.mapActor.frontLayer.addActor(this.progressBar);
    }
  }

  /**
   * Centres the bar on the footprint, 10 px below the sprite's top. Example: width 3 and an 80 px
   * bar give x = getX() + 96 - 40.
   */
  public void updateProgressBarPosition()
  {
    if (this.progressBar != null)
    {
      this.progressBar.setX(getX() + this.data.widthInTiles * 64.0F / 2.0F - this.progressBar.getWidth() / 2.0F);
      this.progressBar.setY(getY() + getGrid().getTop() - 10.0F);
    }
  }

  public void hideProgressBar()
  {
    if (this.progressBar != null)
    {
      this.progressBar.remove();
      this.progressBar = null;
    }
    // Both flags are reset so damage and the countdown can show a new bar.
    this.autoHideProgress = false;
    this.progressShown = false;
  }

  // True once no build or upgrade time remains.
  public boolean isFinished()
  {
    return this.data.stateChangeTime == 0;
  }

  /**
   * Needs both no time left and the change claimed; isFinished checks only the time.
   */
  public boolean isReady()
  {
    return (this.data.stateChangeTime == 0) && (this.data.stateChangeClaimed);
  }

  @Override
  public void act(float paramFloat)
  {
    // Wraps back to 0 every 0.5 s.
    this.blinkTimer += paramFloat;
    if (this.blinkTimer > 0.5F)
      this.blinkTimer = 0.0F;
    // A bar opened by damage hides after 4 s. setSpeed resets hideTimer on every hit, so the 4 s
    // count from the last hit.
    if ((this.progressShown) && (this.autoHideProgress))
    {
      this.hideTimer += paramFloat;
      if (this.hideTimer >= 4.0F)
        hideProgressBar();
    }
    // In mode 2, once the soldier list exists but is empty, hit effects and the bar are cleared.
    if ((GameState.defaultMode == 2) && (this.units != null) && (this.units.size() == 0) && (this.hitEffectActor != null))
    {
      clearEffects();
      hideProgressBar();
    }
    // Waits until the stats for this type are loaded. A non-zero next-level size resizes the
    // footprint, clearing and then occupying it on the map. Walk points are replaced only from
    // level 2 on. The flag clears even when no next entry exists.
    if (this.needsLevelSync)
    {
      ArrayList localArrayList = ShopManager2.getInstance().getStats(this.data.typeId);
      if ((localArrayList != null) && (localArrayList.size() > 0))
      {
        int i = this.data.upgradeLevel + 1;
        if (i < localArrayList.size())
        {
          BuildingStats localBuildingStats = (BuildingStats)localArrayList.get(i);
          if ((localBuildingStats.upgradeWidth != 0) && (localBuildingStats.upgradeHeight != 0))
          {
            this.data.widthInTiles = localBuildingStats.upgradeWidth;
            this.data.heightInTiles = localBuildingStats.upgradeHeight;
            GameStage.instance.mapActor.clearFootprint(this, true);
            GameStage.instance.mapActor.occupyFootprint(this);
          }
          if (i > 1)
          {
            this.savedPosition = localBuildingStats.walkPoint1;
            this.walkPoint2 = localBuildingStats.walkPoint2;
            this.walkPoint3 = localBuildingStats.walkPoint3;
            this.walkPoint4 = localBuildingStats.walkPoint4;
          }
        }
        this.needsLevelSync = false;
      }
    }
    // Retries a refused upgrade() once stats are loaded.
    if ((this.pendingTask) && (ShopManager2.loaded) && (this.data.upgradeLevel != 100))
      upgrade();

    // Repair countdown: the bar fills to 30 before the saved level is restored
    if ((this.data.upgradeLevel == 100) && (this.progressShown) && (GameState.defaultMode == 1))
    {
      this.timer += paramFloat;
      if (this.timer >= 0.2F)
      {
        // One point every 0.2 s up to 30, so a repair takes about 6 s. Then the saved level is
        // restored and the repair entry removed.
        if (this.progressBar.getValue() + 1.0F <= 30.0F)
        {
          this.progressBar.setProgress(this.progressBar.getValue() + 1.0F, 0, 30);
          this.timer = 0.0F;
        }
        else
        {
          hideProgressBar();
          this.data.upgradeLevel = this.data.savedLevel;
          UserDataManager.getInstance().removeRepair(this.data.userItemId);
          // When the last repair ends, the buttons and coins are restored and every building's
          // default animation is replayed.
          if (UserDataManager.getInstance().getStats().destroyedBuildings.size() == 0)
          {
            GameStage.instance.enableBlueButton();
            GameStage.instance.refreshCoins();
            GameStage.instance.enableGreenButton();
            for (int i = 0; i < this.gameScreen.buildings.size(); i++)
              ((Building)this.gameScreen.buildings.get(i)).onReset();
          }
          if ((!isFinished()) && (!this.data.type.equals("wall")) && (!(this instanceof JunkItem)))
          {
            SoundManager.getInstance().onBuildingReady(this, false);
          }
          onItemUpdated(this.data);
          onRepairDone();
          refreshSelection();
        }
      }
    }
    // The normal path; it is skipped while the building is repairing or wrecked at level 100.
    if (this.data.upgradeLevel != 100)
    {
      if ((GameState.defaultMode == 1) && (!isFinished()) && (!this.progressShown)) {
        showProgressBar();
      }
      // The label and bar are refreshed once a second. Example: a period of 60 with 15 left gives
      // 45 of 60.
      if ((GameState.defaultMode == 1) && (!isFinished()) && (this.progressShown))
      {
        this.timer += paramFloat;
        if (this.timer >= 1.0F)
        {
          LabeledProgressBar localLabeledProgressBar = (LabeledProgressBar)this.progressBar;
          localLabeledProgressBar.setLabelText(AppUtils.formatDuration(this.data.stateChangeTime));
          this.progressBar.setProgress(this.data.getStateChangePeriod() - this.data.stateChangeTime, 0, this.data.getStateChangePeriod());
          this.timer = 0.0F;
        }
      }
      // Runs on the first frame after the time reaches 0, because upgradePending was set when the
      // countdown began. It does not run for type "map".
      if ((isFinished()) && (this.upgradePending) && (!this.data.type.equals("map")))
      {
        SoundManager.getInstance().playSound("building_upgrade", false);
        hideProgressBar();
        this.upgradePending = false;
        if (this.topSkeleton != null)
        {
          this.topSkeleton.remove();
          this.backSkeleton.remove();
        }
        if (1 == GameState.defaultMode)
        {
          if ((this instanceof ArmyCampBuilding))
            GoalManager.getInstance().postEvent(26, 0, UserDataManager.getInstance().getStats().campCapacity());
          // the build is over: its builder walks home, free for the next one
          WorkerQueue.getInstance().recallWorker(this);
          // In mode 1 the builder is recalled before upgrade() claims the change and applies the
          // next stats; then the level-up effect plays at the centre.
          upgrade();
          refreshSelection();
          GameStage.instance.notifyGameEvent(25, this.data, "general");
          levelUpEffect.start();
          PooledParticleActor localPooledParticleActor = new PooledParticleActor(levelUpEffect);
          localPooledParticleActor.setX(getCenterX());
          localPooledParticleActor.setY(getCenterY());
          this.gameScreen.mapActor.frontLayer.addActor(localPooledParticleActor);
        }
        this.combatActor.playDefault();
        if (this.data.type.equals("clan_building"))
          GameStage.instance.clanBuildingReady = true;
      }
      // The sprite level follows data every frame, so a change made in upgrade() shows on the next
      // frame.
      this.combatActor.setLevel(this.data.upgradeLevel);
      updateBubbles();
      // The start of a countdown. Scaffolding is shown only for levels other than 0. It is created
      // once and later re-added and replayed when detached. Skin "2" is used when widthInTiles is
      // above 1.
      if ((!this.upgradePending) && (!isFinished()))
      {
        this.upgradePending = true;
        if (this.data.upgradeLevel != 0)
          if (this.topSkeleton == null)
          {
            this.topSkeleton = new SkeletonActor2("gfx/spine/const/top.json", VikingGame.getInstance().gameAtlas);
            this.backSkeleton = new SkeletonActor2("gfx/spine/const/back.json", VikingGame.getInstance().gameAtlas);
            if (getCount() > 1)
            {
              this.topSkeleton.setSkin("2");
              this.backSkeleton.setSkin("2");
            }
            else
            {
              this.topSkeleton.setSkin("1");
              this.backSkeleton.setSkin("1");
            }

            this.topSkeleton.playOnce();
            this.backSkeleton.playOnce();
            addActor(this.topSkeleton);
            // Inserted before the sprite so that the back part is drawn behind it.
            addActorBefore(this.combatActor, this.backSkeleton);
          }
          else if (this.topSkeleton.getParent() == null)
          {
            this.topSkeleton.playOnce();
            this.backSkeleton.playOnce();
            addActor(this.topSkeleton);
            addActorBefore(this.combatActor, this.backSkeleton);
          }
      }
    }
    // Keeps any bar, including a damage bar, on the building as it moves.
    updateProgressBarPosition();
    super.act(paramFloat);
  }

  public void onReset()
  {
    this.combatActor.playDefault();
  }

  @Override
  public void draw(Batch paramBatch, float paramFloat)
  {
    // Culling: the group and its children are drawn only when the sprite overlaps the board
    // bounds.
    if (isOnScreen())
      super.draw(paramBatch, paramFloat);
  }

  /**
   * Rectangle overlap between the sprite's box, offset by its left and bottom edges, and the board
   * bounds. It returns true when no bounds are set.
   */
  protected boolean isOnScreen()
  {
    boolean bool = true;
    Rectangle localRectangle1 = this.gameScreen.mapActor.getBoardBounds();
    if (localRectangle1 != null)
    {
      float f1 = localRectangle1.x;
      float f2 = localRectangle1.width + f1;
      float f3 = localRectangle1.y;
      float f4 = localRectangle1.height + f3;

      float f5 = getX() + this.combatActor.getLeftEdge();
      float f6 = getY() + this.combatActor.getBottomEdge();
      bool = (f5 <= f2) && (f6 <= f4) && (this.combatActor.getWidth() + f5 >= f1) && (this.combatActor.getHeight() + f6 >= f3);
    }
    return bool;
  }

  public void showValidTiles()
  {
    showTiles(2);
  }

  public void showInvalidTiles()
  {
    showTiles(3);
  }

  private void showTiles(int paramInt)
  {
    createTiles(paramInt);
  }

  public void hideTiles()
  {
    removeTiles();
  }

  public void addTile(TintedRegionImage paramTintedRegionImage)
  {
    this.groundTiles.add(paramTintedRegionImage);
    addAttachment(paramTintedRegionImage);
  }

  /**
   * Returns the first ground tile or, when there is none, creates one named after paramInt. For 3
   * a random variant from 0 to 3 is used, both ends included. The new tile is linked to this
   * building and given the touch listener, so taps on it reach the building.
   */
  public TintedRegionImage getBaseTile(int paramInt)
  {
    TintedRegionImage localObject = null;
    if (this.groundTiles.size() > 0)
      localObject = this.groundTiles.get(0);
    if (localObject == null)
    {
      if (paramInt == 3)
        localObject = new TintedRegionImage(VikingGame.getInstance().mainAtlas
          .findRegion(new StringBuilder().append("mainview/tile-").append(paramInt).append("x").append(
          paramInt).append("-").append(MathUtils.random(0, 3)).toString()));
      else {
        localObject = new TintedRegionImage(VikingGame.getInstance().mainAtlas
          .findRegion(new StringBuilder().append("mainview/tile-").append(paramInt).append("x").append(
          paramInt).toString()));
      }
      localObject.setLinkedTarget(this);
      localObject.addListener(this.touchListener);

      addTile(localObject);
    }

    return localObject;
  }

  /**
   * Removes the placement tiles from groundTiles, the attachments and the stage. The ground tiles
   * left over are set to state 5.
   */
  public void removeTiles()
  {
    int i = 0;
    while (this.activeTiles.size() > 0)
    {
      removeAttachment(this.activeTiles.get(0));
      this.groundTiles.remove(this.activeTiles.get(0));
      this.activeTiles.get(0).remove();
      this.activeTiles.remove(0);
    }
    for (i = 0; i < this.groundTiles.size(); i++)
      this.groundTiles.get(i).setState(5);
  }

  /**
   * Removes every ground tile from the stage and empties both tile lists.
   */
  public void clearTiles()
  {
    while (this.groundTiles.size() > 0)
    {
      this.groundTiles.get(0).remove();
      this.groundTiles.remove(0);
    }
    this.activeTiles.clear();
  }

  /**
   * Builds the grid only when none is active: (width + 2·coverArea) by (height + 2·coverArea)
   * tiles. Example: a 2×2 footprint with cover 1 gives 16 tiles. Later calls only change the
   * state.
   */
  private void createTiles(int paramInt)
  {
    int i = 0;
    if (this.activeTiles.size() == 0)
    {
      // The ground tiles that already exist are set to state 0 before the grid is laid.
      for (i = 0; i < this.groundTiles.size(); i++)
        this.groundTiles.get(i).setState(0);
      int j = this.data.coverArea;
      int k = this.data.widthInTiles + j * 2;
      int m = this.data.heightInTiles + j * 2;
      TextureAtlas.AtlasRegion localAtlasRegion = VikingGame.getInstance().mainAtlas.findRegion("mainview/tile1");
      for (int n = 0; n < k; n++)
      {
        // Each column n starts lower and further left, and each step along it moves 32 px right
        // and 16 px up.
        float f1 = (this.data.widthInTiles + n) * 64.0F / 2.0F - (m + k) * 64.0F / 4.0F;
        float f2 = -16.0F - n * 32.0F / 2.0F;
        for (int i1 = 0; i1 < m; i1++)
        {
          TintedRegionImage localTintedRegionImage = new TintedRegionImage(localAtlasRegion);
          localTintedRegionImage.setX(getX() + f1);
          localTintedRegionImage.setY(getY() + f2);
          this.groundTiles.add(localTintedRegionImage);
          this.activeTiles.add(localTintedRegionImage);
          addAttachment(localTintedRegionImage);
          // Each tile goes into the parent just before this building, so it is drawn beneath it,
          // and is linked back for input.
          getParent().addActorBefore(this, localTintedRegionImage);
          localTintedRegionImage.setLinkedTarget(this);
          f1 += 32.0F;
          f2 += 16.0F;
        }
      }
    }
    // showValidTiles passes 2 and showInvalidTiles passes 3.
    for (i = 0; i < this.activeTiles.size(); i++)
      this.activeTiles.get(i).setState(paramInt);
  }

  private void resetColor()
  {
    this.combatActor.getColor().set(1.0F, 1.0F, 1.0F, 1.0F);
  }

  /**
   * The tint is reset first, so each state starts from white.
   */
  public void setSelectionState(int paramInt)
  {
    resetColor();
    switch (paramInt)
    {
    // State 1 removes the upgrade icon and turns map taps back on.
    case 1:
      AppUtils.removeActorSafely(this.upgradeIcon);
      if (this.upgradeIcon != null)
        this.upgradeIcon.remove();
      GameStage.instance.mapActor.setTapEnabled(true);
      break;
    // State 3 tints the sprite green and places the upgrade icon above it, flipped on y. A tween
    // of type 7 toward y + 30 repeats without end, and map taps are turned off.
    case 3:
      this.combatActor.getColor().set(0.5F, 1.0F, 0.5F, 1.0F);
      if (this.upgradeIcon == null)
        this.upgradeIcon = new Image(VikingGame.getInstance().skin.newDrawable("uiUpgrade"));
      float f1 = this.combatActor.getWidth() / 2.0F - this.upgradeIcon.getWidth() / 2.0F;
      float f2 = this.combatActor.getHeight();
      this.upgradeIcon.setX(f1);
      this.upgradeIcon.setY(f2);
      this.upgradeIcon.setScaleY(-1.0F);
      this.upgradeIcon.setTouchable(Touchable.disabled);
      addActor(this.upgradeIcon);
      ((Tween) Tween.to(this.upgradeIcon, 7, 0.5F).target(f2 + 30.0F).repeat(-1, 0.0F)).start(VikingGame.getInstance().tweenManager);
      GameStage.instance.mapActor.setTapEnabled(false);
      break;
    // State 2 clears the other stage actors and pulses this sprite.
    case 2:
      GameStage.instance.clearStageActors();
      pulse(0.7F, 0.5F);
      break;
    default:
      break;
    }
  }

  /**
   * Starts a tween of type 5 on the sprite toward (p1, p1, p1) over p2 seconds, repeating without
   * end. The sprite is registered with addStageActor so that clearStageActors can find it later.
   */
  protected void pulse(float paramFloat1, float paramFloat2)
  {
    ((Tween) Tween.to(this.combatActor, 5, paramFloat2).target(paramFloat1, paramFloat1, paramFloat1).repeat(-1, 0.0F)).start(VikingGame.getInstance().tweenManager);
    GameStage.instance.addStageActor(this.combatActor);
  }

  /**
   * Rebuilds the HUD options only when this building is the selected one, hiding the HUD around
   * the rebuild.
   */
  public void refreshSelection()
  {
    if (equals(this.gameScreen.hud.getSelected()))
    {
      this.gameScreen.hud.setVisible(false);
      this.gameScreen.hud.showBuildingOptions(this);
      this.gameScreen.hud.setVisible(true);
    }
  }

  /**
   * Uses the stats entry at the current level, not the next one, for the currency and cost.
   * RewardCallback gets the dialog, resource type and stats.
   */
  public void purchase(GameDialog paramGameDialog)
  {
    final ArrayList localArrayList = ShopManager2.getInstance().getStats(this.data.typeId);

    BuildingStats localBuildingStats = (BuildingStats)localArrayList.get(this.data.upgradeLevel);
    int i = ResourceHelper.resourceType(localBuildingStats.stateChangeCurrency);

    ResourceHelper.checkOrPay(i, localBuildingStats.stateChangeCost, false, new RewardCallback(this, paramGameDialog, i, localBuildingStats));
  }

  /**
   * Returns without effect when stats are missing, when the required castle level is above the
   * selected building's level, or at the last entry. Example: 5 entries at level 4. Otherwise it
   * clears the show listener on the UI thread and sends the upgrade with the current level's
   * stats.
   */
  public void requestUpgrade(int paramInt1, int paramInt2)
  {
    final ArrayList localArrayList = ShopManager2.getInstance().getStats(this.data.typeId);

    if ((localArrayList == null) || (this.data.upgradeCastleLevel > this.gameScreen.getSelectedBuilding().data.upgradeLevel))
    {
      return;
    }

    int i = this.data.upgradeLevel;

    if (i >= localArrayList.size() - 1)
    {
      return;
    }

    final BuildingStats localBuildingStats = (BuildingStats)localArrayList.get(i);

    VikingGame.getInstance().runOnUiThread(new ClearShowListenerTask(this));

    ServerApi.upgradeItem(this.data.userItemId, new ReceiveCallback(this, paramInt1, paramInt2, localBuildingStats));
  }

  public void applyUpgrade(BuildingStats paramBuildingStats)
  {
    // Starting an upgrade clears the confirmation and sets the remaining time, so isFinished()
    // turns false and act() shows the timer.
    this.data.stateChangeClaimed = false;
    this.data.stateChangeTime = paramBuildingStats.getBoostedStateChangePeriod();
    updateData();
    Analytics.getInstance().logEvent(4, paramBuildingStats, false);
  }

  /**
   * The collected amount, cut to an int.
   */
  public int getStoredAmount()
  {
    return (int)this.data.collectedAmount;
  }

  protected void playMenuSound()
  {
    SoundManager.getInstance().playSound("menu_btn", false);
  }

  public void updateBubbles()
  {
    if (this.upgradeBubble != null)
      this.upgradeBubble.updatePosition();
    if (this.resourceBubble != null)
      this.resourceBubble.updatePosition();
    if (this.trainBubble != null)
      this.trainBubble.updatePosition();
    if (this.statusBubble != null)
      this.statusBubble.updatePosition();
    if (this.expBubble != null)
      this.expBubble.updatePosition();
    if (this.infoBubble != null)
      this.infoBubble.updatePosition();
  }

  public void onRepairDone()
  {
  }

  /**
   * Applies paramFloat as damage. It opens a bar that hides itself and sets the bar to hp over
   * stateHp. Example: stateHp 500, hp 120 and a hit of 30 give 90/500. A hit of 120 or more sets
   * hp to 0 and calls destroy(). Calls after destruction do nothing.
   */
  @Override
  public void setSpeed(float paramFloat)
  {
    if (!this.destroyed)
    {
      this.hideTimer = 0.0F;
      if (!this.progressShown)
      {
        showProgressBar();
        this.autoHideProgress = true;
      }
      this.data.currentHp -= paramFloat;
      if (this.data.currentHp > 0.0F)
      {
        this.progressBar.setProgress(this.data.currentHp, 0, this.data.stateHp);
        // One hit effect per building, re-added only after it completes so repeated hits do not
        // stack effects.
        if (this.hitEffectActor == null)
        {
          this.hitEffectActor = new PooledParticleActor(hitEffect);
          this.hitEffectActor.setScale(0.35F);
          this.hitEffectActor.setX(getX() + this.combatActor.getLeftEdge() + this.combatActor.getWidth() / 2.0F);
          this.hitEffectActor.setY(getY() + this.combatActor.getBottomEdge() + this.combatActor.getHeight() / 2.0F);
          this.gameScreen.mapActor.frontLayer.addActor(this.hitEffectActor);
        }
        else if (this.hitEffectActor.isComplete())
        {
          this.hitEffectActor.reacquire();
          this.gameScreen.mapActor.frontLayer.addActor(this.hitEffectActor);
        }
      }
      else
      {
        this.data.currentHp = 0.0F;
        destroy();
      }
    }
  }

  /**
   * Reports whether the building is destroyed.
   */
  @Override
  public boolean isEmpty()
  {
    return this.destroyed;
  }

  /**
   * Converts the damage with computeBuildingDamage. Outside a campaign and an active dialog, the
   * stored amount falls by only f1 / multiplier, while availableLoot and the attacker's gain fall
   * by the full f1. Example: f1 100 and multiplier 2 give -50 and -100. Smoke shows on the first
   * loot.
   */
  protected void loot(float paramFloat)
  {
    if (this.lastMaxValue == -1.0F)
      this.lastMaxValue = this.data.collectedAmount;
    if (this.data.collectedAmount > 0.0F)
    {
      float f1 = GameStage.instance.resources.computeBuildingDamage(paramFloat, this);
      if ((!CampaignProgress.getInstance().isActive()) && (!GameStage.instance.currentDialog.isActive()))
        this.data.collectedAmount -= f1 / GameStage.instance.resources.multiplier;
      else {
        this.data.collectedAmount -= f1;
      }
      this.data.availableLoot -= f1;
      this.data.attackerId = UserDataManager.getInstance().userData.userId;
      GameStage.instance.resources.addLoot(f1, this.data.claimType);
      showSmoke();
      this.data.looted = true;
      // A negative stored amount sets both the stored amount and availableLoot to 0.
      if (this.data.collectedAmount < 0.0F)
      {
        this.data.collectedAmount = 0.0F;
        this.data.availableLoot = 0.0F;
      }
    }
  }

  /**
   * Starts the shared smoke once per building. The actor is created at the centre, half a sprite
   * height up, or re-acquired once complete, and a DoneCallback is attached each time.
   */
  protected void showSmoke()
  {
    initSmokeEffect();
    if (!this.smokeStarted)
    {
      this.smokeStarted = true;
      smokeEffect.start();
      if (this.smokeActor == null)
      {
        this.smokeActor = new PooledParticleActor(smokeEffect);
        this.smokeActor.setX(getCenterX());
        this.smokeActor.setY(getCenterY() + getGrid().getHeight() / 2.0F);
        this.smokeActor.setScale(0.75F);
      }
      else if (this.smokeActor.isComplete())
      {
        this.smokeActor.reacquire();
      }
      this.smokeActor.completionListener = new DoneCallback(this);
      this.gameScreen.mapActor.frontLayer.addActor(this.smokeActor);
    }
  }

  /**
   * Each actor is released, removed and set to null, so the next hit or smoke creates a fresh one.
   */
  protected void clearEffects()
  {
    if (this.smokeActor != null)
    {
      this.smokeActor.release();
      this.smokeActor.remove();
      this.smokeActor = null;
    }
    if (this.hitEffectActor != null)
    {
      this.hitEffectActor.release();
      this.hitEffectActor.remove();
      this.hitEffectActor = null;
    }
  }

  /**
   * Bubbles win first, so a tap on one is not taken by the sprite. While moving, any point where
   * canDeployAt says yes hits the sprite, so a drag can continue past the sprite's shape.
   * Otherwise the sprite's own hit test decides, and other children are ignored.
   */
  @Override
  public Actor hit(float paramFloat1, float paramFloat2, boolean paramBoolean)
  {
    Actor localObject = null;
    Actor localActor = super.hit(paramFloat1, paramFloat2, paramBoolean);
    if ((localActor != null) && (((localActor instanceof BuildingBubble)) || ((localActor
      .getParent() instanceof BuildingBubble))))
    {
      localObject = localActor;
    }
    if ((localObject == null) && (this.moving))
    {
      Vector2 localVector2 = new Vector2(paramFloat1, paramFloat2);
      localToParentCoordinates(localVector2);
      if (GameStage.instance.mapActor.canDeployAt(this, localVector2.x, localVector2.y))
      {
        localObject = this.combatActor;
      }
    }
    if (localObject == null)
      localObject = this.combatActor.hit(paramFloat1, paramFloat2, paramBoolean);
    return localObject;
  }

  /**
   * Same maths as scene2d's own: a fast path when there is no rotation or scale. Otherwise it
   * scales about the origin and rotates by the negated angle, with 0.017453292 converting degrees
   * to radians. Example: no rotation, scale 2 and origin 0 give x' = 2x + getX().
   */
  @Override
  public Vector2 localToParentCoordinates(Vector2 paramVector2) {
    float f1 = -getRotation();
    float f2 = getScaleX();
    float f3 = getScaleY();
    float f4 = getX();
    float f5 = getY();
    float f6 = paramVector2.x;
    float f7 = paramVector2.y;

    if (f1 == 0.0F)
      if ((f2 == 1.0F) && (f3 == 1.0F))
      {
        paramVector2.x += f4;
        paramVector2.y += f5;
      }
      else
      {
        float f9 = getOriginX();
        float f10 = getOriginY();
        paramVector2.x = (f9 + f2 * (f6 - f9) + f4);
        paramVector2.y = ((f7 - f10) * f3 + f10 + f5);
      }
    else
    {
      float f8 = (float)Math.cos(f1 * 0.017453292F);

      float f9 = (float)Math.sin(f1 * 0.017453292F);

      float f10 = getOriginX();

      float f11 = getOriginY();

      float f12 = f6 - f10;

      float f13 = f7 - f11;

      paramVector2.x = (f2 * (f12 * f8 + f13 * f9) + f10 + f4);
      paramVector2.y = ((-f9 * f12 + f13 * f8) * f3 + f11 + f5);
    }
    return paramVector2;
  }

  public WorkerBuilding getSlot()
  {
    return this.slot;
  }

  public void setSlot(WorkerBuilding paramWorkerBuilding)
  {
    this.slot = paramWorkerBuilding;
  }

  public List<Actor> getAttachments()
  {
    return this.attachments;
  }

  public void addAttachment(Actor paramActor)
  {
    this.attachments.add(paramActor);
  }

  public void removeAttachment(Actor paramActor)
  {
    this.attachments.remove(paramActor);
  }

  public void onRemoveStart()
  {
  }

  public void onRemoveEnd()
  {
  }

  /**
   * Scaffolding, effects and tiles are taken down before the group leaves its parent. Effects and
   * tiles live in other groups and would otherwise stay on screen.
   */
  @Override
  public boolean remove()
  {
    if (this.topSkeleton != null)
    {
      this.topSkeleton.remove();
      this.backSkeleton.remove();
    }
    clearEffects();
    clearTiles();
    return super.remove();
  }

  /**
   * The origin tile's pixel x plus (width + height) × 64 / 4. Example: a 2×2 footprint adds 64.
   */
  @Override
  public float getCenterX()
  {
    int i = this.data.gridX;
    int j = this.data.gridY;

    Tile localTile = this.gameScreen.mapActor.tiles[i][j];
    float f1 = localTile.width;
    float f2 = this.data.heightInTiles + this.data.widthInTiles;
    return f1 + 64.0F * f2 / 4.0F;
  }

  /**
   * The origin tile's pixel y plus (width + height) × 32 / 4. Example: a 2×2 footprint adds 32.
   */
  @Override
  public float getCenterY()
  {
    int i = this.data.gridX;
    int j = this.data.gridY;

    Tile localTile = this.gameScreen.mapActor.tiles[i][j];
    float f1 = localTile.height;
    float f2 = 32.0F * (this.data.heightInTiles + this.data.widthInTiles) / 4.0F;
    return f1 + f2;
  }

  /**
   * An ellipse test around the centre, with paramInt passed to AppUtils.isInsideEllipse.
   */
  public boolean isInRange(float paramFloat1, float paramFloat2, int paramInt)
  {
    return AppUtils.isInsideEllipse(paramFloat1, paramFloat2, getCenterX(), getCenterY(), paramInt);
  }

  public boolean isSelectable()
  {
    return true;
  }

  public Item2 getData()
  {
    return this.data;
  }

  /**
   * Returns widthInTiles; findRangedCell and the scaffold skin choice read it through this method.
   */
  @Override
  public int getCount()
  {
    return this.data.widthInTiles;
  }

  /**
   * Returns heightInTiles.
   */
  @Override
  public int getWidthInCells()
  {
    return this.data.heightInTiles;
  }

  /**
   * Returns gridX; findRangedCell uses it as the x origin of its sweeps.
   */
  @Override
  public int getHeightInCells()
  {
    return this.data.gridX;
  }

  /**
   * Returns gridY; findRangedCell uses it as the y origin.
   */
  @Override
  public int getLevel()
  {
    return this.data.gridY;
  }

  /**
   * Each call tints the sprite icy blue and adds one freeze effect and one count. unfreeze must be
   * called the same number of times to clear the tint.
   */
  public void freeze(int paramInt)
  {
    this.combatActor.setColor(0.0F, 0.7F, 1.0F, 1.0F);
    startFreezeEffect(paramInt);
    this.effectCount += 1;
  }

  /**
   * paramInt sets both the maximum particle life and the effect duration on the shared effect. A
   * reused actor keeps the position it had when created at this building's centre.
   */
  private void startFreezeEffect(int paramInt)
  {
    for (int i = 0; i < freezeEffect.getEmitters().size; i++)
    {
      freezeEffect.getEmitters().get(i).getLife().setHigh(paramInt);
      freezeEffect.getEmitters().get(i).getLife().setLow(0.0F);
    }
    freezeEffect.setDuration(paramInt);
    freezeEffect.start();
    PooledParticleActor localObject;
    if ((this.attachedActors != null) && (this.attachedActors.size() != 0))
    {
      localObject = this.attachedActors.get(0);
      this.attachedActors.remove(0);
      localObject.reacquire();
    }
    else {
      localObject = new PooledParticleActor(freezeEffect);
      localObject.setScale(0.5F);
      localObject.setPosition(getCenterX(), getCenterY());
    }
    this.gameScreen.mapActor.frontLayer.addActor(localObject);
    if (this.unitEffects == null)
      this.unitEffects = new ArrayList<>();

    this.unitEffects.add(localObject);
  }

  /**
   * Takes the oldest running effect off the stage and keeps it for reuse. The count never goes
   * below 0.
   */
  public void unfreeze()
  {
    this.effectCount -= 1;
    if (this.effectCount < 0)
      this.effectCount = 0;
    this.unitEffects.get(0).remove();
    if (this.attachedActors == null)
      this.attachedActors = new ArrayList<>();
    this.attachedActors.add(this.unitEffects.get(0));
    this.unitEffects.remove(0);
    if (this.effectCount == 0)
      this.combatActor.setColor(1.0F, 1.0F, 1.0F, 1.0F);
  }

  /**
   * Returns the type id.
   */
  public int getLevel2()
  {
    return this.data.typeId;
  }

  /**
   * The static effect is set to null for all buildings, and this building's pooled actors are
   * dropped with it.
   */
  public void resetFreezeEffects()
  {
    freezeEffect = null;
    this.attachedActors = null;
    this.unitEffects = null;
  }

  public void onItemUpdated(Item2 paramItem)
  {
  }

  /**
   * The explosion skeleton is created once at the centre with a RemoveCallback and later
   * restarted. It is added to the front layer on each call.
   */
  public void explode()
  {
    if (this.explosionSkeleton == null)
    {
      this.explosionSkeleton = new SkeletonActor2("gfx/spine/explosion/skeleton.json", VikingGame.getInstance().gameAtlas);
      this.explosionSkeleton.setX(getCenterX());
      this.explosionSkeleton.setY(getCenterY());
      this.explosionSkeleton.completionCallback = new RemoveCallback(this);
    }
    else {
      this.explosionSkeleton.restartAnimation();
    }
    this.gameScreen.mapActor.frontLayer.addActor(this.explosionSkeleton);
  }

  public boolean isTargetable()
  {
    return true;
  }

  /**
   * Listens on the sprite. Pointer 0 selects the building on a tap, and while the building is
   * moving, drags snap it to tiles.
   */
  protected class TouchHandler extends InputListener
  {
    protected float lastX = -1.0F;
    protected float lastY = -1.0F;
    /**
     * Tile that touchUp falls back to when the current grid coordinates lie off the map.
     */
    protected Tile anchorTile;
    float threshold = 0.15F;
    boolean active = true;
    final Building building = Building.this;
    boolean dragging = false;
    /**
     * Offset from the touched tile to the building's origin, so the building keeps its grab point.
     * Example: origin (10,10) touched at (11,12) gives (-1,-2), and a drag to (20,20) puts the
     * origin at (19,18).
     */
    int dragOffsetX;
    int dragOffsetY;
    final float maxDistance = 15.0F;

    protected TouchHandler()
    {
    }

    /**
     * Other pointers get false, so this listener receives no further events for them. Pointer 0
     * always gets true, so touchUp and touchDragged arrive. The event bubbles only while the
     * building is not moving.
     */
    @Override
    public boolean touchDown(InputEvent paramInputEvent, float x, float y, int paramInt1, int paramInt2)
    {
      boolean bool = false;
      if (paramInt1 != 0)
        return bool;
      if (GameState.defaultMode != 2)
      {
        Vector2 localVector2 = new Vector2(x, y);
        localVector2 = Building.this.localToParentCoordinates(localVector2);
        Tile localCell = Building.this.gameScreen.mapActor.getTileAt(localVector2.x, localVector2.y);
        if (localCell != null)
        {
          // Outside mode 2, the offset is stored and the select animation plays with an
          // AnimationEndCallback.
          dragOffsetX = Building.this.data.gridX - localCell.x;
          dragOffsetY = Building.this.data.gridY - localCell.y;
          Building.this.combatActor.completionCallback = new AnimationEndCallback(this);
          Building.this.combatActor.playAnimation("select", false);
        }
      }
      if (!Building.this.moving)
        bool = true;
      paramInputEvent.setBubbles(bool);
      bool = true;

      return bool;
    }

    /**
     * Does nothing for other pointers or while another pointer is down.
     */
    @Override
    public void touchUp(InputEvent paramInputEvent, float paramFloat1, float paramFloat2, int paramInt1, int paramInt2)
    {
      if ((paramInt1 != 0) || (GameStage.instance.isPointerDown()))
        return;
      if (Building.this.moving)
      {
        // A building with no user item id commits the map move before snapping.
        if (Building.this.data.userItemId == null)
          Building.this.gameScreen.mapActor.commitMove();
        // On release, the building snaps to the tile it was dragged to, or to anchorTile if none
        // is found, and is re-marked valid or invalid.
        Tile tile = Building.this.gameScreen.mapActor.tileOrNull(Building.this.data.gridX, Building.this.data.gridY);
        if (tile == null)
          tile = anchorTile;

        Building.this.data.gridX = tile.x;
        Building.this.data.gridY = tile.y;
        Building.this.gameScreen.mapActor.placeUnitAtTile(Building.this);
        // After snapping, the footprint check picks which map callback marks the placement.
        if (Building.this.gameScreen.mapActor.isFootprintFree(Building.this))
          Building.this.gameScreen.mapActor.onUnitPickedUp(Building.this);
        else
          Building.this.gameScreen.mapActor.onUnitPutDown(Building.this);
        lastX = -1.0F;
        lastY = -1.0F;
      }
      else if (!Building.this.gameScreen.mapActor.isDragging())
      {
        // Taps count only when the map is not dragging. An info icon closes the selection, and an
        // exp icon claims the upgrade. Both stop bubbling. If either ran and the building cannot
        // be selected, the tap ends here.
        boolean bool1 = false;
        boolean bool2 = false;
        if (Building.this.iconVisible)
        {
          Building.this.onSelectionChanged(false, false);
          paramInputEvent.setBubbles(false);
          bool2 = true;
        }
        else if (Building.this.expIconVisible)
        {
          Building.this.upgrade();
          paramInputEvent.setBubbles(false);
          bool1 = true;
        }

        if (((bool2) || (bool1)) && (!Building.this.isSelectable()))
          return;
        // Mode 1 selects the building and starts moving it, with HUD options, sound and the pulse.
        // Mode 3 opens the building menu without moving it.
        if (GameState.defaultMode == 1)
        {
          paramInputEvent.setBubbles(true);
          Building.this.gameScreen.mapActor.commitMove();
          Building.this.gameScreen.mapActor.pickUpUnit(Building.this);
          Building.this.moving = true;
          Building.this.gameScreen.hud.showBuildingOptions(Building.this);
          Building.this.playMenuSound();
          Building.this.setSelectionState(2);
          Building.this.gameScreen.mapActor.fadeOutHighlights();
          Building.this.gameScreen.hud.setVisible(true);
          // the map's own touchUp runs next: this tap is not a tap on the empty map
          Building.this.gameScreen.mapActor.setTapAllowed(false);
        }
        else if (GameState.defaultMode == 3)
        {
          paramInputEvent.setBubbles(true);
          Building.this.gameScreen.mapActor.commitMove();
          Building.this.gameScreen.mapActor.pickUpUnit(Building.this);
          Building.this.gameScreen.hud.showBuildingMenu(Building.this);
          Building.this.playMenuSound();
          Building.this.setSelectionState(2);
          Building.this.gameScreen.mapActor.fadeOutHighlights();
        }
      }
    }

    /**
     * Works only while moving, and only if the HUD is inactive or this building is selected. The
     * new origin must be inside the map. The footprint check updates the markers, and the
     * attachments move by the group's pixel change after placeUnitAtTile.
     */
    @Override
    public void touchDragged(InputEvent paramInputEvent, float x, float y, int paramInt)
    {
      if ((Building.this.moving) && ((!Building.this.gameScreen.hud.isActive()) || (Building.this.equals(Building.this.gameScreen.hud.getSelected()))))
      {
        Building.this.dragged = true;
        paramInputEvent.setBubbles(false);

        Vector2 v1 = new Vector2(x, y);

        v1 = Building.this.localToParentCoordinates(v1);

        Tile tile = Building.this.gameScreen.mapActor.getTileAt(v1.x, v1.y);

        if ((tile != null) && (Building.this.gameScreen.mapActor.isInBounds(tile.x + dragOffsetX, tile.y + dragOffsetY)))
        {
          Building.this.data.gridX = (tile.x + dragOffsetX);
          Building.this.data.gridY = (tile.y + dragOffsetY);
          if (Building.this.gameScreen.mapActor.isFootprintFree(Building.this))
            Building.this.gameScreen.mapActor.onUnitPickedUp(Building.this);
          else
            Building.this.gameScreen.mapActor.onUnitPutDown(Building.this);
          float f1 = Building.this.getX();
          float f2 = Building.this.getY();
          Building.this.gameScreen.mapActor.placeUnitAtTile(Building.this);
          float f3 = Building.this.getX() - f1;
          float f4 = Building.this.getY() - f2;
          List<Actor> localList = Building.this.getAttachments();
          if ((localList != null) && (localList.size() > 0))
            for (int i = 0; i < localList.size(); i++)
              localList.get(i).moveBy(f3, f4);
        }
        Building.this.updateBubbles();
      }
    }
  }
}
