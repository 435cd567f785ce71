/*
 * Builds a scene2d dialog showing info or upgrade details for one of three subjects, chosen by the
 * constructor: a troop level (SoldierData), a spell level (SpellData) or a placed Building. Each
 * constructor stores its inputs and records itself in the static instance. It then runs a loader
 * that reads level tables from UserDataManager or ShopManager2 into int fields, and a builder that
 * turns those fields into ItemLimitLabel rows, a card, a description and side panels inside
 * contentTable. In upgrade mode the rows also carry next-level values. Only the building path adds
 * the table to the dialog and calls show(); the troop and spell paths leave it reachable through
 * getContent(), and hide() clears instance.
 */
package garteto.campaign;

import android.util.SparseArray;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import java.util.ArrayList;
import java.util.HashMap;

import garteto.actor.ArmyCampBuilding;
import garteto.actor.BarracksBuilding;
import garteto.actor.Building;
import garteto.actor.CastleBuilding;
import garteto.actor.CollectibleActor;
import garteto.actor.MineBuilding;
import garteto.actor.SmithyBuilding;
import garteto.actor.SpellFactoryBuilding;
import garteto.actor.StorageBuilding;
import garteto.actor.TowerActor;
import garteto.battle.ClanManager;
import garteto.battle.ShopManager2;
import garteto.battle.UserDataManager;
import garteto.clan.BuildingUpgradePanel;
import garteto.clan.DescriptionPanel;
import garteto.clan.SpellPanel;
import garteto.clan.TroopPanel;
import garteto.clan.TroopStatsPanel;
import garteto.clan.UnitStatsTable;
import garteto.game.GameStage;
import garteto.model.BuildingStats;
import garteto.model.Item2;
import garteto.model.SoldierData;
import garteto.model.SpellData;
import garteto.model.UnitLevel;
import garteto.shop.ItemLimitLabel;
import garteto.shop.ShopItemCard;
import garteto.shop.ShopItemPanel;
import garteto.spellqueue.CapacityManager;

public class UpgradeDialog extends GameDialog
{
  /**
   * Set by every constructor and cleared in hide(), so it points at the most recently built dialog
   * until that one hides. A dialog built while another is open replaces the reference.
   */
  public static UpgradeDialog instance;
  /**
   * The nextLevel* values are filled by loadLevelStats from the entry after the current state.
   * When the building is already at its top entry they are not set and keep their default of 0.
   */
  protected int nextLevelCost;
  protected int nextLevelCapacity;
  protected int nextLevelDps;
  protected int nextLevelHp;
  protected int nextLevelStat;
  protected int nextLevelRate;
  /**
   * Current-level values come from itemData, and the max* values come from the last entry of
   * levels, so each row can set current against best.
   */
  protected int baseHp;
  protected int maxHp;
  protected int currentCapacity;
  protected int productionRate;
  protected int maxCapacity;
  /**
   * Troop path only: loadMaxLevelStats sets currentHp to the troop's own hp and currentCost to the
   * top level's price. Both feed the second value of the HP and Cost rows.
   */
  private int currentHp;
  private int currentCost;
  private ItemLimitLabel dpsStat;
  private ItemLimitLabel hpStat;
  private ItemLimitLabel costStat;
  private ItemLimitLabel durationStat;
  private ItemLimitLabel healsStat;
  private BuildingUpgradePanel infoPanel;
  private ShopItemPanel descriptionBox;
  protected int maxProduction;
  /**
   * For barracks this is the training queue's remainingCost; for army camps it is total camp
   * capacity minus CapacityManager's getCapacity(). Other building types do not set it.
   */
  protected int capacityLeft;
  protected int totalCapacity;
  protected int nextTotalCapacity;
  protected int currentDps;
  protected int maxDps;
  protected int currentRate;
  protected int maxRate;
  /**
   * Equals state + 1 below the top entry of levels, otherwise state itself.
   */
  protected int nextLevel;
  private Table bottomTable;
  private Table contentTable;
  private Button upgradeButton;
  private Label levelLabel;
  private Image coinImage;
  private SpellData nextSpell;
  private int maxSpellDps;
  private int spellCost;
  private SoldierData nextBird;
  private int maxBirdDps;
  /**
   * Top padding used when layoutContent adds contentTable to the dialog.
   */
  private float contentPadTop = 30.0F;
  /**
   * When true, titles and rows include next-level values and the troop path builds an upgrade
   * button. When false, only current values are shown and the table gets the dialog-bg1
   * background.
   */
  protected boolean upgradeMode = false;
  protected GameStage screen;
  protected Skin skin;
  /**
   * The smithy the troop or spell dialog came from. UpgradeTouchListener compares its data.state
   * with the troop's upgradeBuildingLevel. The building constructor leaves it null.
   */
  SmithyBuilding owner;
  SoldierData birdData;
  private String imageUrl;
  private boolean upgradable;
  private String subtitle;
  private SpellData spellData;
  /**
   * All levels for this spell's key from UserDataManager, keyed by level number as noted in
   * buildSpellLayout.
   */
  private SparseArray spellLevels;
  protected Building building;
  protected Item2 itemData;
  /**
   * Per-level stats for the building's item, indexed by level state. Entry state is the current
   * level and the last entry is the top one, so the list must not be empty.
   */
  protected ArrayList<BuildingStats> levels;

  /**
   * Troop constructor. loadMaxLevelStats must run before setupBirdInfo, because the rows built
   * there read maxBirdDps, currentHp and currentCost. Both calls only fill contentTable; nothing
   * is added to the dialog or shown here.
   */
  public UpgradeDialog(Skin skin, GameStage screen, SoldierData birdData, SmithyBuilding owner, String subtitle, boolean upgradable, boolean upgradeMode)
  {
    super("");
    instance = this;
    this.upgradeMode = upgradeMode;
    this.screen = screen;
    this.skin = skin;
    this.owner = owner;
    this.birdData = birdData;
    this.imageUrl = ("http://assets.example/game/birds/" + birdData.typeId + ".png");
    this.upgradable = upgradable;
    this.subtitle = subtitle;
    loadMaxLevelStats();
    setupBirdInfo();
  }

  /**
   * Spell constructor. spellLevels must be looked up before setupSpellStats, which reads its size
   * and entries. setupSpellStats must in turn precede buildSpellLayout, which uses maxSpellDps and
   * spellCost. If the user data holds no levels for spellKey, spellLevels is null and
   * setupSpellStats throws a NullPointerException.
   */
  public UpgradeDialog(Skin skin, GameStage screen, SpellData spellData, SmithyBuilding owner, String subtitle, boolean upgradable, boolean upgradeMode)
  {
    super("");
    instance = this;
    this.skin = skin;
    this.screen = screen;
    this.spellData = spellData;
    this.owner = owner;
    this.upgradeMode = upgradeMode;
    this.upgradable = upgradable;
    this.subtitle = subtitle;
    this.spellLevels = (SparseArray) UserDataManager.getInstance().userData.spellTypes.get(this.spellData.spellKey);
    setupSpellStats();
    buildSpellLayout();
  }

  /**
   * Building constructor. levels must be loaded before setupContent, whose loadLevelStats indexes
   * it. Unlike the other two paths, this one ends in layoutContent, which attaches the content and
   * calls show().
   */
  public UpgradeDialog(String title, Skin skin, GameStage screen, Building building, boolean upgradeMode)
  {
    super(title);
    instance = this;
    this.upgradeMode = upgradeMode;
    this.screen = screen;
    this.skin = skin;
    this.building = building;
    this.itemData = building.data;
    this.imageUrl = ("http://assets.example/game/items/" + this.itemData.itemId + ".png");
    this.levels = ShopManager2.getInstance().getItemVariants(this.itemData.itemId);
    setupContent();
  }

  /**
   * Builds a building's stat table. An HP row always comes first, then the given stat unless the
   * item type is clan_building, then a production rate row for coin_collect and elixir_collect
   * items. It also overwrites the title setupContent set just before: item_upgrade_title showing
   * state + 1 in upgrade mode, or "name - level state" otherwise. Example: a level 3 storage in
   * upgrade mode gets the level 4 upgrade title and the rows HP and Capacity.
   */
  protected UnitStatsTable createStatsGroup(int statType, int currentValue, int maxValue, int nextValue, String statName)
  {
    ArrayList statList = new ArrayList();
    ItemLimitLabel statLabel;
    ItemLimitLabel hpLabel;
    ItemLimitLabel rateLabel;
    if (this.upgradeMode)
    {
      getTitleLabel().setText(VikingGame.getInstance().activity.getResources()
        .getString(R.string.item_upgrade_title, this.itemData.name, Integer.valueOf(this.itemData.state + 1)));
      statLabel = new ItemLimitLabel(statType, currentValue, maxValue, nextValue, this.skin, statName);
      // Upgrade rows take an extra next-level value after current and max; the info-mode rows
      // below omit it.
      hpLabel = new ItemLimitLabel(1, this.baseHp, this.maxHp, this.nextLevelHp, this.skin, "HP");
      if ((this.itemData.type.equals("coin_collect")) || (this.itemData.type.equals("elixir_collect")))
        rateLabel = new ItemLimitLabel(3, this.currentRate, this.productionRate, this.maxProduction, this.nextLevelCost, this.skin, "Production Rate");
      else
        rateLabel = null;
    }
    else
    {
      getTitleLabel().setText(new StringBuilder(String.valueOf(this.itemData.name)).append(" - ").append("level ").append(this.itemData.state).toString());
      statLabel = new ItemLimitLabel(statType, currentValue, maxValue, this.skin, statName);
      // In info mode the HP row uses baseHp as both its current and its max value.
      hpLabel = new ItemLimitLabel(1, this.baseHp, this.baseHp, this.skin, "HP");
      if ((this.itemData.type.equals("coin_collect")) || (this.itemData.type.equals("elixir_collect")))
        rateLabel = new ItemLimitLabel(3, this.currentRate, this.productionRate, this.maxProduction, 0, this.skin, "Production Rate");
      else
        rateLabel = null;
    }
    statList.add(hpLabel);
    if (!this.itemData.type.equals("clan_building"))
    {
      statList.add(statLabel);
    }
    if (rateLabel != null)
    {
      statList.add(rateLabel);
    }
    return new UnitStatsTable(statList, this.skin);
  }

  /**
   * Loads the level fields and sets a default info title. It then picks a stat table and at most
   * one side panel by the building's runtime type. The instanceof checks run in order and the
   * first match wins, so a building matching two of these types gets the earlier branch. A
   * building matching none gets a single HP row and keeps item_info_title, since only
   * createStatsGroup replaces the title.
   */
  protected void setupContent()
  {
    UnitStatsTable statsTable = null;
    TroopPanel troopPanel = null;
    SpellPanel spellPanel = null;
    TroopStatsPanel troopStatsPanel = null;
    // Must come first, because every branch below reads the fields this fills.
    loadLevelStats();
    getTitleLabel().setText(VikingGame.getInstance().activity.getResources()
      .getString(R.string.item_info_title, this.itemData.name, Integer.valueOf(this.itemData.state)));
    if ((this.building instanceof TowerActor))
    {
      statsTable = createStatsGroup(1, this.currentDps, this.maxDps, this.nextLevelDps, "DPS");
      troopStatsPanel = new TroopStatsPanel(this.itemData);
    }
    else if (((this.building instanceof StorageBuilding)) || ((this.building instanceof CastleBuilding)))
    {
      statsTable = createStatsGroup(2, this.currentCapacity, this.maxCapacity, this.nextLevelCapacity, "Capacity");
    }
    else if ((this.building instanceof CollectibleActor))
    {
      statsTable = createStatsGroup(2, this.currentCapacity, this.maxCapacity, this.nextLevelCapacity, "Capacity");
    }
    else if ((this.building instanceof BarracksBuilding))
    {
      statsTable = createStatsGroup(2, this.capacityLeft, this.totalCapacity, this.nextLevelStat, "Capacity");
    }
    else if ((this.building instanceof SpellFactoryBuilding))
    {
      statsTable = createStatsGroup(2, this.capacityLeft, this.totalCapacity, this.nextLevelStat, "Capacity");
      // The spell panel is built from the player's current spells in UserDataManager's stats.
      spellPanel = new SpellPanel(false, UserDataManager.getInstance().getStats().spells);
    }
    else if ((this.building instanceof MineBuilding))
    {
      // Mines compute used capacity live from the clan members instead of from loadLevelStats.
      // Each member's id picks a level table in soldierTypes, and its level picks the SoldierData.
      // Every id and level must have an entry, or the chained lookup throws a
      // NullPointerException.
      HashMap soldiersByType = UserDataManager.getInstance().userData.soldierTypes;
      ArrayList members = ClanManager.getInstance().members;
      // total capacity taken by every listed unit level
      int usedCapacity;
      if (members != null)
      {
        usedCapacity = 0;
        for (int index = 0; index < members.size(); index++)
        {
          int unitCapacity = ((SoldierData) ((SparseArray) soldiersByType.get(((UnitLevel) members.get(index)).getId()))
            .get(((UnitLevel) members.get(index)).getLevel())).capacity;
          // Example: members holding 3 units at capacity 5 and 2 units at capacity 10 give 3*5 +
          // 2*10 = 35.
          usedCapacity += ((UnitLevel) members.get(index)).getCount() * unitCapacity;
        }
      }
      else
      {
        // A null member list counts as 0 used.
        usedCapacity = 0;
      }
      statsTable = createStatsGroup(2, usedCapacity, this.totalCapacity, this.nextLevelStat, "Capacity");
    }
    else if ((this.building instanceof ArmyCampBuilding))
    {
      statsTable = createStatsGroup(2, this.capacityLeft, this.totalCapacity, this.nextLevelStat, "Capacity");
      // The troop panel receives upgradeMode and the building itself.
      troopPanel = new TroopPanel(this.upgradeMode, this.building);
    }
    else
    {
      // Fallback for other building types: one HP row with baseHp as both values.
      ItemLimitLabel hpLabel = new ItemLimitLabel(1, this.baseHp, this.baseHp, this.skin, "HP");
      ArrayList statList = new ArrayList();
      statList.add(hpLabel);
      statsTable = new UnitStatsTable(statList, this.skin);
    }
    this.layoutContent(statsTable, troopPanel, spellPanel, troopStatsPanel);
  }

  /**
   * Lays out the building dialog as five rows in a two-column table: the item card beside the stat
   * table, a separator, the description with an optional side panel, a second separator, and the
   * bottom message table. It then adds the table to the dialog with contentPadTop and calls
   * show(). When all three panels are null, the description spans both columns. Otherwise the
   * description is 350 wide and the first non-null panel, in the order troopStatsPanel,
   * troopPanel, spellPanel, fills the second column.
   */
  public void layoutContent(UnitStatsTable statsTable, TroopPanel troopPanel, SpellPanel spellPanel, TroopStatsPanel troopStatsPanel)
  {
    // The default bottom row is an empty gray label of header height.
    this.bottomTable = new Table(this.skin);
    Label label = new Label("", this.skin, "font-19", "gray");
    this.bottomTable.add(label).width(label.getWidth()).height(GameDialog.headerHeight).center();
    // Clears the stage-wide zoom flag; hide() does not set it back.
    GameStage.zoomEnabled = false;
    // Kept in descriptionBox so getDescription() can return it.
    this.descriptionBox = new ShopItemPanel(this, "", this.itemData.description, this.skin, this.building, this.upgradeMode);
    DescriptionPanel descriptionPanel = new DescriptionPanel(this.descriptionBox, false);
    ShopItemCard shopItemCard = new ShopItemCard(this.screen, this.building, this.itemData.name, "", this.upgradeMode, this.skin);
    this.infoPanel = new BuildingUpgradePanel(shopItemCard, false);
    // In upgrade mode, if the item needs a higher castle level than the state of the building
    // currently selected on GameStage, the empty bottom row is replaced by a red warning naming
    // the required level. Example: upgradeCastleLevel 5 with a selected state of 4 shows the
    // warning, while 4 against 4 does not. The check needs a selected building on the stage.
    if (this.itemData.upgradeCastleLevel > GameStage.instance.getSelectedBuilding().data.state && this.upgradeMode)
    {
      this.bottomTable = new Table(this.skin);
      String warning = VikingGame.getInstance().activity.getResources()
        .getString(R.string.not_enough_level_for_upgrade_description, Integer.valueOf(this.itemData.upgradeCastleLevel));
      Label warningLabel = new Label(warning, this.skin, "font-clean-25", "red");
      this.bottomTable.add(warningLabel).width(warningLabel.getWidth()).height(GameDialog.headerHeight).center();
    }
    Table topSeparator = new Table(this.skin);
    topSeparator.setBackground("separator");
    Table bottomSeparator = new Table(this.skin);
    bottomSeparator.setBackground("separator");
    this.contentTable = new Table(this.skin);
    this.contentTable.setBackground(this.skin.getDrawable("dialog-bg1"));
    this.contentTable.row();
    this.contentTable.add(this.infoPanel.getLayout()).width(ShopItemCard.iconX).height(ShopItemCard.iconY).center();
    this.contentTable.add(statsTable.createTable()).top();
    this.contentTable.row();
    this.contentTable.add(topSeparator).width(GameDialog.scrollHeight).height(GameDialog.lineSpacing).colspan(2).fill().expandX();
    this.contentTable.row();
    if (troopStatsPanel == null && troopPanel == null && spellPanel == null)
    {
      descriptionPanel.addDescription(true);
      // The width is two icon widths minus two margins, and pad(margin) on each side brings the
      // spanning cell back to two icon widths.
      this.contentTable.add(descriptionPanel.getLayout()).width(ShopItemPanel.defaultIconX * 2.0F - 2.0F * margin)
        .height(ShopItemPanel.defaultIconY - 2.0F * margin).colspan(2).pad(margin).center();
    }
    else if (troopStatsPanel != null)
    {
      descriptionPanel.addDescription(false);
      // With a side panel, the description gets a fixed 350 width and the panel takes the second
      // column.
      this.contentTable.add(descriptionPanel.getLayout()).width(350.0F).height(ShopItemPanel.defaultIconY - 2.0F * margin).center();
      this.contentTable.add(troopStatsPanel.getTable()).width(ShopItemCard.iconX).height(ShopItemCard.iconY).center();
    }
    else if (troopPanel != null)
    {
      descriptionPanel.addDescription(false);
      this.contentTable.add(descriptionPanel.getLayout()).width(350.0F).height(ShopItemPanel.defaultIconY - 2.0F * margin).center();
      this.contentTable.add(troopPanel);
    }
    else if (spellPanel != null)
    {
      descriptionPanel.addDescription(false);
      this.contentTable.add(descriptionPanel.getLayout()).width(350.0F).height(ShopItemPanel.defaultIconY - 2.0F * margin).center();
      this.contentTable.add(spellPanel);
    }
    this.contentTable.row();
    this.contentTable.add(bottomSeparator).width(GameDialog.scrollHeight).height(GameDialog.lineSpacing).colspan(2).fill().expandX();
    this.contentTable.row();
    this.contentTable.add(this.bottomTable).width(GameDialog.scrollHeight).colspan(2);
    add(this.contentTable).padTop(this.contentPadTop);
    show();
  }

  /**
   * Clears the static instance before the base hide, so code checking UpgradeDialog.instance stops
   * seeing a dialog. It clears the reference even if a newer dialog has replaced it.
   */
  @Override
  public void hide()
  {
    instance = null;
    super.hide();
  }

  /**
   * Copies the troop name into whichever of TrainDialog or UpgradeDialog2 is open, preferring
   * TrainDialog. With neither open it does nothing. birdData must be set, so it only applies to
   * troop dialogs.
   */
  public void updateTitle()
  {
    if (TrainDialog.instance != null)
      TrainDialog.instance.getTrainLabel().setText(this.birdData.name);
    else if (UpgradeDialog2.instance != null)
      UpgradeDialog2.instance.getTitleLabel().setText(this.birdData.name);
  }

  /**
   * Builds the troop content into a new contentTable: HP, DPS and Cost rows, the troop card, the
   * description, a troop stats panel and an empty bottom row. In upgrade mode it first builds the
   * upgrade button and adds next-level values when a higher level exists. The upgrade layout also
   * adds extra top padding and negative separator padding. Only info mode gives the table the
   * dialog-bg1 background.
   */
  private void setupBirdInfo()
  {
    getTitleLabel().setText(this.birdData.name);
    updateTitle();
    this.contentTable = new Table(this.skin);
    if (this.upgradeMode)
    {
      setupUpgradeButton();
      // The level count is the size of the troop's table in soldierTypes, and below it the next
      // level is read from key level + 1. Example: with 5 levels, a level 3 troop shows level 4
      // values, while a level 5 troop takes the else branch with no next values.
      if (this.birdData.level < ((SparseArray) UserDataManager.getInstance().userData.soldierTypes.get(this.birdData.typeId)).size())
      {
        this.nextBird = ((SoldierData) ((SparseArray) UserDataManager.getInstance().userData.soldierTypes.get(this.birdData.typeId)).get(this.birdData.level + 1));
        this.dpsStat = new ItemLimitLabel(1, (int) this.birdData.dps, this.maxBirdDps, (int) this.nextBird.dps, this.skin, "DPS");
        this.hpStat = new ItemLimitLabel(1, this.birdData.hp, this.currentHp, this.nextBird.hp, this.skin, "HP");
        this.costStat = new ItemLimitLabel(1, this.birdData.priceValue, this.currentCost, this.nextBird.priceValue, this.skin, "Cost");
      }
      else
      {
        this.dpsStat = new ItemLimitLabel(1, (int) this.birdData.dps, this.maxBirdDps, this.skin, "DPS");
        this.hpStat = new ItemLimitLabel(1, this.birdData.hp, this.currentHp, this.skin, "HP");
        this.costStat = new ItemLimitLabel(1, this.birdData.priceValue, this.currentCost, this.skin, "Cost");
      }
    }
    else
    {
      this.contentTable.setBackground(this.skin.getDrawable("dialog-bg1"));
      this.dpsStat = new ItemLimitLabel(1, (int) this.birdData.dps, this.maxBirdDps, this.skin, "DPS");
      this.hpStat = new ItemLimitLabel(1, this.birdData.hp, this.currentHp, this.skin, "HP");
      this.costStat = new ItemLimitLabel(1, this.birdData.priceValue, this.currentCost, this.skin, "Cost");
    }
    // Rows appear in list order: HP, DPS, Cost.
    ArrayList statList = new ArrayList();
    statList.add(this.hpStat);
    statList.add(this.dpsStat);
    statList.add(this.costStat);
    ShopItemCard shopItemCard = new ShopItemCard(this.screen, this.birdData, this.skin);
    BuildingUpgradePanel upgradePanel = new BuildingUpgradePanel(shopItemCard, false);
    UnitStatsTable statsTable = new UnitStatsTable(statList, this.skin);
    TroopStatsPanel troopStatsPanel = new TroopStatsPanel(this.birdData);
    ShopItemPanel shopItemPanel = new ShopItemPanel(this, "", this.birdData.description, this.skin, null, this.upgradeMode);
    DescriptionPanel descriptionPanel = new DescriptionPanel(shopItemPanel, false);
    Table topSeparator = new Table(this.skin);
    topSeparator.setBackground("separator");
    Table bottomSeparator = new Table(this.skin);
    bottomSeparator.setBackground("separator");
    this.bottomTable = new Table(this.skin);
    Label label = new Label("", this.skin, "font-clean-25", "gray");
    this.bottomTable.add(label).width(label.getWidth()).height(GameDialog.headerHeight).expand().center();
    if (this.upgradeMode)
    {
      this.contentTable.add(upgradePanel.getLayout()).width(ShopItemCard.iconX).height(ShopItemCard.iconY).bottom().padTop(70.0F);
      this.contentTable.add(statsTable.createTable()).width(ItemLimitLabel.ICON_WIDTH).top().padTop(50.0F);
      this.contentTable.row();
      this.contentTable.add(topSeparator).width(GameDialog.scrollHeight).height(GameDialog.lineSpacing).colspan(2).fill().expandX().padTop(-20.0F);
      this.contentTable.row();
      descriptionPanel.addDescription(false);
      this.contentTable.add(descriptionPanel.getLayout()).width(ShopItemPanel.defaultIconX - margin * 2.0F)
        .height(ShopItemPanel.defaultIconY - margin * 2.0F).expand().center().padTop(0.0F);
      this.contentTable.add(troopStatsPanel.getTable()).width(ItemLimitLabel.ICON_WIDTH).height(ItemLimitLabel.ICON_HEIGHT).center().padTop(0.0F);
      this.contentTable.row();
      this.contentTable.add(bottomSeparator).width(GameDialog.scrollHeight).height(GameDialog.lineSpacing).colspan(2).fill().expandX().padBottom(-20.0F);
      this.contentTable.row();
      this.contentTable.add(this.bottomTable).colspan(2);
    }
    else
    {
      this.contentTable.add(upgradePanel.getLayout()).width(ShopItemCard.iconX).height(ShopItemCard.iconY).bottom();
      this.contentTable.add(statsTable.createTable()).width(ItemLimitLabel.ICON_WIDTH).top();
      this.contentTable.row();
      this.contentTable.add(topSeparator).width(GameDialog.scrollHeight).height(GameDialog.lineSpacing).colspan(2).fill().expandX();
      this.contentTable.row();
      descriptionPanel.addDescription(false);
      this.contentTable.add(descriptionPanel.getLayout()).width(ShopItemPanel.defaultIconX - margin * 2.0F)
        .height(ShopItemPanel.defaultIconY - margin * 2.0F).expand().center();
      this.contentTable.add(troopStatsPanel.getTable()).width(ItemLimitLabel.ICON_WIDTH).height(ItemLimitLabel.ICON_HEIGHT).center();
      this.contentTable.row();
      this.contentTable.add(bottomSeparator).width(GameDialog.scrollHeight).height(GameDialog.lineSpacing).colspan(2).fill().expandX();
      this.contentTable.row();
      this.contentTable.add(this.bottomTable).colspan(2);
    }
  }

  /**
   * Returns the description panel created in layoutContent. It is null for troop and spell
   * dialogs, which never set it.
   */
  public ShopItemPanel getDescription()
  {
    return this.descriptionBox;
  }

  /**
   * Fills current DPS and the caps used by the spell rows. With two or more levels, the caps are
   * the DPS and price of the entry at key size() - 1. With fewer, the spell's own values are used,
   * so current and max match; for example, a one-level spell shows its DPS as both.
   */
  private void setupSpellStats()
  {
    this.currentDps = this.spellData.dps;
    if (getSpellLevels().size() >= 2)
    {
      this.maxSpellDps = ((SpellData) getSpellLevels().get(getSpellLevels().size() - 1)).dps;
      this.spellCost = ((SpellData) getSpellLevels().get(getSpellLevels().size() - 1)).priceValue;
    }
    else
    {
      this.maxSpellDps = this.currentDps;
      this.spellCost = this.spellData.priceValue;
    }
  }

  /**
   * Builds spell content the way setupBirdInfo does for troops, but with no upgrade button or
   * title update and one layout for both modes. Only info mode sets the background. Which rows
   * appear depends on the spell's key.
   */
  private void buildSpellLayout()
  {
    this.contentTable = new Table(this.skin);
    if (this.upgradeMode)
    {
      if (this.spellData.level < ((SparseArray) UserDataManager.getInstance().userData.spellTypes.get(this.spellData.spellKey)).size())
      {
        // Levels are keyed from 1 (PlayerProfile puts each under its level), so the top level is
        // key size(); below it, level + 1 exists.
        this.nextSpell = ((SpellData) getSpellLevels().get(this.spellData.level + 1));
        this.dpsStat = new ItemLimitLabel(1, this.currentDps, this.maxSpellDps, this.nextSpell.dps, this.skin, "DPS");
        // Duration and Heals rows never get a next value, even in upgrade mode. Their second
        // values come from getLastSpellLevel and getLastSpellCost.
        this.durationStat = new ItemLimitLabel(1, this.spellData.influenceDuration, UserDataManager.getInstance().userData.getLastSpellLevel(this.spellData.spellKey), this.skin, "Duration");
        this.costStat = new ItemLimitLabel(1, this.spellData.priceValue, this.spellCost, this.nextSpell.priceValue, this.skin, "Cost");
        this.healsStat = new ItemLimitLabel(1, this.spellData.dps, UserDataManager.getInstance().userData.getLastSpellCost(this.spellData.spellKey), this.skin, "Heals");
      }
      else
      {
        this.dpsStat = new ItemLimitLabel(1, this.spellData.dps, this.maxSpellDps, this.skin, "DPS");
        this.durationStat = new ItemLimitLabel(1, this.spellData.influenceDuration, UserDataManager.getInstance().userData.getLastSpellLevel(this.spellData.spellKey), this.skin, "Duration");
        this.costStat = new ItemLimitLabel(1, this.spellData.priceValue, this.spellCost, this.skin, "Cost");
        this.healsStat = new ItemLimitLabel(1, this.spellData.dps, UserDataManager.getInstance().userData.getLastSpellCost(this.spellData.spellKey), this.skin, "Heals");
      }
    }
    else
    {
      this.contentTable.setBackground(this.skin.getDrawable("dialog-bg1"));
      this.dpsStat = new ItemLimitLabel(1, this.spellData.dps, this.maxSpellDps, this.skin, "DPS");
      this.costStat = new ItemLimitLabel(1, this.spellData.priceValue, this.spellCost, this.skin, "Cost");
      this.durationStat = new ItemLimitLabel(1, this.spellData.influenceDuration, UserDataManager.getInstance().userData.getLastSpellLevel(this.spellData.spellKey), this.skin, "Duration");
      this.healsStat = new ItemLimitLabel(1, this.spellData.dps, UserDataManager.getInstance().userData.getLastSpellCost(this.spellData.spellKey), this.skin, "Heals");
    }
    ArrayList statList = new ArrayList();
    // The DPS row is left out for keys "1", "2" and "3". The Heals row, which shows the spell's
    // dps figure, appears only for key "2", and Cost and Duration always follow. Example: key "2"
    // gives Heals, Cost, Duration, while key "7" gives DPS, Cost, Duration.
    if ((!this.spellData.key.equals("1")) && (!this.spellData.key.equals("2")) && (!this.spellData.key.equals("3")))
    {
      statList.add(this.dpsStat);
    }
    if (this.spellData.key.equals("2"))
    {
      statList.add(this.healsStat);
    }
    statList.add(this.costStat);
    statList.add(this.durationStat);
    ShopItemCard shopItemCard = new ShopItemCard(this.spellData, this.skin);
    BuildingUpgradePanel upgradePanel = new BuildingUpgradePanel(shopItemCard, true);
    UnitStatsTable statsTable = new UnitStatsTable(statList, this.skin);
    TroopStatsPanel troopStatsPanel = new TroopStatsPanel(this.spellData);
    ShopItemPanel shopItemPanel = new ShopItemPanel(this, "", this.spellData.description, this.skin, null, this.upgradeMode);
    DescriptionPanel descriptionPanel = new DescriptionPanel(shopItemPanel, false);
    Table topSeparator = new Table(this.skin);
    topSeparator.setBackground("separator");
    Table bottomSeparator = new Table(this.skin);
    bottomSeparator.setBackground("separator");
    this.bottomTable = new Table(this.skin);
    Label label = new Label("", this.skin, "font-19", "gray");
    this.bottomTable.add(label).width(label.getWidth()).height(GameDialog.headerHeight).expand().center();
    this.contentTable.add(upgradePanel.getLayout()).width(ShopItemCard.iconX).height(ShopItemCard.iconY).bottom();
    this.contentTable.add(statsTable.createTable()).width(ItemLimitLabel.ICON_WIDTH).top();
    this.contentTable.row();
    this.contentTable.add(topSeparator).width(GameDialog.scrollHeight).height(GameDialog.lineSpacing).colspan(2).fill().expandX();
    this.contentTable.row();
    descriptionPanel.addDescription(false);
    this.contentTable.add(descriptionPanel.getLayout()).width(ShopItemPanel.defaultIconX - margin * 2.0F)
      .height(ShopItemPanel.defaultIconY - margin * 2.0F).expand().center();
    this.contentTable.add(troopStatsPanel.getTable()).width(ItemLimitLabel.ICON_WIDTH).height(ItemLimitLabel.ICON_HEIGHT).center();
    this.contentTable.row();
    this.contentTable.add(bottomSeparator).width(GameDialog.scrollHeight).height(GameDialog.lineSpacing).colspan(2).fill().expandX();
    this.contentTable.row();
    this.contentTable.add(this.bottomTable).colspan(2);
  }

  /**
   * Reports the fixed dialogWidth rather than the laid-out width, so callers of getWidth() get the
   * same value whatever the content.
   */
  @Override
  public float getWidth()
  {
    return dialogWidth;
  }

  /**
   * Likewise returns the fixed dialogHeight.
   */
  @Override
  public float getHeight()
  {
    return dialogHeight;
  }

  /**
   * Copies current-level values from itemData and top-level values from the last entry of levels
   * into fields used by setupContent. Example with five entries (0 to 4): state 2 gives nextLevel
   * 3 and next-level values from entry 3. State 4 keeps nextLevel at 4 and leaves the nextLevel*
   * fields unset.
   */
  protected void loadLevelStats()
  {
    if (this.itemData.state < this.levels.size() - 1)
      this.nextLevel = (this.itemData.state + 1);
    else
      this.nextLevel = this.itemData.state;
    this.baseHp = this.itemData.stateHp;
    this.maxHp = ((BuildingStats) this.levels.get(this.levels.size() - 1)).hp;
    this.currentCapacity = (int) this.itemData.collectedAmount;
    this.maxCapacity = this.itemData.maxClaimAmount;
    this.maxProduction = ((BuildingStats) this.levels.get(this.levels.size() - 1)).maxClaimAmount;
    // Barracks take capacity from their training queue and queueCapacity; army camps take the camp
    // totals from CapacityManager.
    if ((this.building instanceof BarracksBuilding))
    {
      BarracksBuilding barracks = (BarracksBuilding) this.building;
      this.capacityLeft = barracks.trainingQueue.remainingCost;
      this.totalCapacity = this.itemData.queueCapacity;
      this.nextTotalCapacity = ((BuildingStats) this.levels.get(this.levels.size() - 1)).queueCapacity;
    }
    else if ((this.building instanceof ArmyCampBuilding))
    {
      this.totalCapacity = CapacityManager.getInstance().totalCampCapacity();
      // Example: a total of 200 with getCapacity() returning 150 gives capacityLeft 50.
      this.capacityLeft = this.totalCapacity - CapacityManager.getInstance().getCapacity();
      this.nextTotalCapacity = ((BuildingStats) this.levels.get(this.levels.size() - 1)).capacity;
    }
    this.currentDps = (int) this.itemData.stateDps;
    this.maxDps = (int) ((BuildingStats) this.levels.get(this.levels.size() - 1)).dps;
    this.currentRate = this.itemData.getClaimPeriod();
    this.maxRate = ((BuildingStats) this.levels.get(this.levels.size() - 1)).getBoostedClaimPeriod();
    this.productionRate = this.itemData.claimAmount;
    if (this.itemData.state < this.levels.size() - 1)
    {
      this.nextLevelHp = ((BuildingStats) this.levels.get(this.itemData.state + 1)).hp;
      this.nextLevelDps = (int) ((BuildingStats) this.levels.get(this.itemData.state + 1)).dps;
      this.nextLevelCost = ((BuildingStats) this.levels.get(this.itemData.state + 1)).claimAmount;
      this.nextLevelCapacity = ((BuildingStats) this.levels.get(this.itemData.state + 1)).maxClaimAmount;
      // Integer division truncates, so claimAmount 250 over a boosted period of 60 gives 4. A
      // period of 0 throws ArithmeticException.
      this.nextLevelRate = ((BuildingStats) this.levels.get(this.itemData.state + 1)).claimAmount / ((BuildingStats) this.levels.get(this.itemData.state + 1)).getBoostedClaimPeriod();
      // nextLevelStat holds the next queueCapacity for barracks and the next capacity for every
      // other type. The capacity branches of setupContent pass it as the next value.
      if ((this.building instanceof BarracksBuilding))
      {
        this.nextLevelStat = ((BuildingStats) this.levels.get(this.itemData.state + 1)).queueCapacity;
      }
      else
      {
        this.nextLevelStat = ((BuildingStats) this.levels.get(this.itemData.state + 1)).capacity;
      }
    }
  }

  /**
   * Builds the troop upgrade button: a label with the upgrade price, or "Max Level" once the level
   * reaches countSoldierTypes, followed by a 30x30 currency icon that is hidden at max level.
   * Currency coin maps to the coin icon, feather to diamond and elixir to mana. Taps go to
   * UpgradeTouchListener, which applies its own limit checks.
   */
  private void setupUpgradeButton()
  {
    String iconName = "";
    if (this.birdData.upgradePriceCurrency.equals("coin"))
      iconName = "coin";
    else if (this.birdData.upgradePriceCurrency.equals("feather"))
      iconName = "diamond";
    else if (this.birdData.upgradePriceCurrency.equals("elixir"))
      iconName = "mana";
    String buttonText;
    int maxLevelReached;
    // This cap comes from countSoldierTypes, while setupBirdInfo compares against the size of the
    // soldierTypes table.
    if (this.birdData.level < UserDataManager.getInstance().userData.countSoldierTypes(this.birdData.typeId))
    {
      buttonText = String.valueOf(this.birdData.upgradePriceValue);
      maxLevelReached = 0;
    }
    else
    {
      maxLevelReached = 1;
      buttonText = "Max Level";
    }
    this.coinImage = new Image(VikingGame.getInstance().skin.getDrawable(iconName));
    this.levelLabel = new Label(buttonText, this.skin);
    this.upgradeButton = new Button(VikingGame.getInstance().skin, "simple-btn-blue");
    this.upgradeButton.add(this.levelLabel).left();
    this.upgradeButton.add(this.coinImage).width(30.0F).height(30.0F).right();
    if (maxLevelReached != 0)
      this.coinImage.setVisible(false);
    if (!this.upgradeMode)
      dimButton();
    this.upgradeButton.addListener(new UpgradeTouchListener(this));
  }

  /**
   * Sets the button's alpha to 0.5. Only the colour changes, so the attached listener still
   * receives touches. setupUpgradeButton must have run first.
   */
  public void dimButton()
  {
    this.upgradeButton.setColor(1.0F, 1.0F, 1.0F, 0.5F);
  }

  /**
   * Reads the troop's top level as the entry under key size() in its soldierTypes table, matching
   * levels keyed from 1; for example, 4 levels read key 4. The troop's typeId must have a table,
   * or this throws.
   */
  private void loadMaxLevelStats()
  {
    int size = ((SparseArray) UserDataManager.getInstance().userData.soldierTypes.get(this.birdData.typeId)).size();
    SoldierData maxLevelData = (SoldierData) ((SparseArray) UserDataManager.getInstance().userData.soldierTypes.get(this.birdData.typeId)).get(size);
    this.maxBirdDps = (int) maxLevelData.dps;
    this.currentHp = this.birdData.hp;
    this.currentCost = maxLevelData.priceValue;
  }

  public Table getContent()
  {
    return this.contentTable;
  }

  /**
   * Null for spell and building dialogs.
   */
  public SoldierData getBirdData()
  {
    return this.birdData;
  }

  public Item2 getItemData()
  {
    return this.itemData;
  }

  /**
   * Null for building dialogs, whose constructor does not set owner.
   */
  public SmithyBuilding getOwner()
  {
    return this.owner;
  }

  /**
   * Null unless the dialog was built with the spell constructor.
   */
  public SpellData getSpellData()
  {
    return this.spellData;
  }

  /**
   * Null for troop and building dialogs.
   */
  public SparseArray getSpellLevels()
  {
    return this.spellLevels;
  }

  /**
   * Set only by the troop and spell constructors, so it is false for building dialogs.
   */
  public boolean isUpgradable()
  {
    return this.upgradable;
  }

  public String getSubtitle()
  {
    return this.subtitle;
  }

}
