/*
 * Models one item or building, with defaults set by every constructor and then overridden from a
 * server record by the JSONObject constructor. Price and price currency are not plain fields:
 * their getters count this item's buildings on GameStage.instance and look up the next copy's
 * entry in itemPrices, storing any match. The claim and state-change periods are stored raw and
 * reduced on each read by the first matching clan boost in UserDataManager's clan member slots.
 * copy() and clone() build a fresh Item2 and carry over a chosen subset of fields.
 */
package garteto.model;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

import garteto.game.GameStage;
import garteto.battle.UserDataManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Item2
{
    public Vector2 anchorPos;
    public Vector2 targetPos;
    public Vector2 originPos;
    public Vector2 offsetPos;
    public String itemId;
    public String type;
    public int typeId;
    public String name;
    /**
     * Raw price; getPrice may overwrite it from itemPrices, so read it through the getter.
     */
    private int price;
    /**
     * Raw currency, replaced in the same way by getPriceCurrency.
     */
    private String priceCurrency;
    public int sellPrice;
    public String sellPriceCurrency;
    public int buyExp;
    public int level;
    /**
     * Stored without clan boosts; getClaimPeriod applies them on each read, and copy() carries
     * this raw value.
     */
    private int claimPeriod;
    public float collectedAmount;
    public int claimAmount;
    public int maxClaimAmount;
    public String claimType;
    public long lastClaimTime;
    public int buildCount;
    public int buildLimit;
    /**
     * -1 from every constructor and when the JSON has no z_index.
     */
    public int zIndex;
    public int slotIndex;
    /**
     * Raw state-change period; getStateChangePeriod subtracts any clan boost when it is read.
     */
    private int stateChangePeriod;
    public int stateChangeCost;
    public String stateChangeCurrency;
    public int stateChangeTime;
    /**
     * 0 selects the build and elixir-claim boosts in the period getters, and any other value
     * selects the upgrade and coin-claim boosts; the JSON constructor also copies it into level.
     */
    public int state;
    public int stateChangeExp;
    public String description;
    public int duration;
    public int maxValue;
    public int minValue;
    public int coverArea;
    public int defendArea;
    public int minRange;
    public int maxRange;
    public int defendRange;
    /**
     * Set to the loaded gridX and gridY by the JSON constructor and left at 0 by the other
     * constructors; copy() does not carry them.
     */
    public int startX;
    public int startY;
    /**
     * Starts at 1.0, or at stateHp when loaded from JSON; copy() leaves it at 1.0.
     */
    public float currentHp;
    public boolean locked;
    public int gridX;
    public int gridY;
    public int upgradeCastleLevel;
    public int upgradeLevel;
    public int entryPointX;
    public int entryPointY;
    public int capacity;
    public int queueCapacity;
    public TextureAtlas atlas;
    public String regionName;
    public float scale;
    public boolean enabled;
    /**
     * 1 by default; the JSON constructor parses width_in_tiles, where a missing key gives 0, and
     * may then replace it with upgradeWidth.
     */
    public int widthInTiles;
    public int heightInTiles;
    public boolean flipped;
    public String target;
    public String targetType;
    /**
     * Raw list of ItemPrice entries in JSON array order; findPrice casts each element, so only
     * ItemPrice objects may be added.
     */
    public ArrayList itemPrices;
    /**
     * Stays null unless item_params gives both point1X and point1Y, unlike the walk points, which
     * every constructor starts as zero vectors.
     */
    public Vector2 point1;
    public Vector2 walkPoint1;
    public Vector2 walkPoint2;
    public Vector2 walkPoint3;
    public Vector2 walkPoint4;
    public String packId;
    public String userItemId;
    public String userCageId;
    public int upgradeCount;
    public int upgradeStep;
    public boolean stateChangeClaimed;
    public int upgradeWidth;
    public int upgradeHeight;
    public int maxCapacity;
    public int stateHp;
    public float stateShootSpeed;
    public float velocityX;
    public float velocityY;
    public int baseCost;
    public int buyCost;
    public int maxCost;
    public float offsetX;
    public float offsetY;
    public int currentFarmContract;
    public int ticks;
    public boolean active;
    public boolean hidden;
    public float stateDps;
    public int armor;
    public float splashRadius;
    public float progressStep;
    public int savedLevel;
    public float availableLoot;
    public boolean looted;
    public String attackerId;
    /**
     * True only after the JSON constructor has parsed at least three position pairs; copy() does
     * not carry it.
     */
    public boolean hasPosition;
    /**
     * Set only by the JSON constructor, from claim_type; the other constructors leave it false
     * even though they set claimType to "money".
     */
    public boolean hasClaim;
    public int lastPosX;
    public int lastPosY;
    public float lastCollected;
    public int claimSeconds;
    
    /**
     * Sets the defaults for a blank item. The same list is repeated in the other two constructors,
     * so a changed default must be made in all three.
     */
    public Item2() {
        this.name = "Untitled";
        this.collectedAmount = 0.0f;
        this.claimAmount = 0;
        this.maxClaimAmount = 0;
        this.lastClaimTime = 0L;
        this.claimType = "money";
        this.claimPeriod = 0;
        this.zIndex = -1;
        this.itemPrices = new ArrayList();
        this.enabled = true;
        this.widthInTiles = 1;
        this.heightInTiles = 1;
        this.entryPointX = 0;
        this.entryPointY = 0;
        this.flipped = false;
        this.state = 0;
        this.stateChangeTime = 0;
        this.stateChangeCurrency = "coin";
        this.stateChangeCost = 0;
        this.stateChangePeriod = 0;
        this.stateChangeExp = 0;
        this.ticks = 0;
        this.walkPoint1 = new Vector2();
        this.walkPoint2 = new Vector2();
        this.walkPoint3 = new Vector2();
        this.walkPoint4 = new Vector2();
        this.stateChangeClaimed = true;
        this.currentFarmContract = 0;
        this.upgradeCount = 0;
        this.upgradeStep = 0;
        this.upgradeWidth = 0;
        this.upgradeHeight = 0;
        this.upgradeLevel = 0;
        this.maxCapacity = 1000;
        this.stateHp = 1;
        this.stateDps = 1.0f;
        this.stateShootSpeed = 0.5f;
        this.duration = 10;
        this.maxValue = 10000;
        this.minValue = 50;
        this.baseCost = 1000;
        this.maxCost = 2000;
        this.buyCost = 2000;
        this.capacity = 0;
        this.queueCapacity = 0;
        this.upgradeCastleLevel = 1;
        this.extraValue = 0;
        this.currentHp = 1.0f;
        this.active = true;
        this.hidden = false;
        this.locked = false;
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        this.velocityX = 0.0f;
        this.velocityY = 0.0f;
    }
    
    /**
     * Uses the same defaults as the no-arg constructor, then assigns the three identifying values
     * last so that no default overwrites them.
     */
    public Item2(final String itemId, final String type, final int typeId) {
        this.name = "Untitled";
        this.collectedAmount = 0.0f;
        this.claimAmount = 0;
        this.maxClaimAmount = 0;
        this.lastClaimTime = 0L;
        this.claimType = "money";
        this.claimPeriod = 0;
        this.zIndex = -1;
        this.itemPrices = new ArrayList();
        this.enabled = true;
        this.widthInTiles = 1;
        this.heightInTiles = 1;
        this.entryPointX = 0;
        this.entryPointY = 0;
        this.flipped = false;
        this.state = 0;
        this.stateChangeTime = 0;
        this.stateChangeCurrency = "coin";
        this.stateChangeCost = 0;
        this.stateChangePeriod = 0;
        this.stateChangeExp = 0;
        this.ticks = 0;
        this.walkPoint1 = new Vector2();
        this.walkPoint2 = new Vector2();
        this.walkPoint3 = new Vector2();
        this.walkPoint4 = new Vector2();
        this.stateChangeClaimed = true;
        this.currentFarmContract = 0;
        this.upgradeCount = 0;
        this.upgradeStep = 0;
        this.upgradeWidth = 0;
        this.upgradeHeight = 0;
        this.upgradeLevel = 0;
        this.maxCapacity = 1000;
        this.stateHp = 1;
        this.stateDps = 1.0f;
        this.stateShootSpeed = 0.5f;
        this.duration = 10;
        this.maxValue = 10000;
        this.minValue = 50;
        this.baseCost = 1000;
        this.maxCost = 2000;
        this.buyCost = 2000;
        this.capacity = 0;
        this.queueCapacity = 0;
        this.upgradeCastleLevel = 1;
        this.extraValue = 0;
        this.currentHp = 1.0f;
        this.active = true;
        this.hidden = false;
        this.locked = false;
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        this.velocityX = 0.0f;
        this.velocityY = 0.0f;
        this.itemId = itemId;
        this.type = type;
        this.typeId = typeId;
    }
    
    /**
     * Builds an item from a server record: all defaults first, then the JSON values, so an absent
     * optional key keeps the default set above except where its opt call supplies a default of its
     * own.
     */
    public Item2(final JSONObject obj) {
        this.name = "Untitled";
        this.collectedAmount = 0.0f;
        this.claimAmount = 0;
        this.maxClaimAmount = 0;
        this.lastClaimTime = 0L;
        this.claimType = "money";
        this.claimPeriod = 0;
        this.zIndex = -1;
        this.itemPrices = new ArrayList();
        this.enabled = true;
        this.widthInTiles = 1;
        this.heightInTiles = 1;
        this.entryPointX = 0;
        this.entryPointY = 0;
        this.flipped = false;
        this.state = 0;
        this.stateChangeTime = 0;
        this.stateChangeCurrency = "coin";
        this.stateChangeCost = 0;
        this.stateChangePeriod = 0;
        this.stateChangeExp = 0;
        this.ticks = 0;
        this.walkPoint1 = new Vector2();
        this.walkPoint2 = new Vector2();
        this.walkPoint3 = new Vector2();
        this.walkPoint4 = new Vector2();
        this.stateChangeClaimed = true;
        this.currentFarmContract = 0;
        this.upgradeCount = 0;
        this.upgradeStep = 0;
        this.upgradeWidth = 0;
        this.upgradeHeight = 0;
        this.upgradeLevel = 0;
        this.maxCapacity = 1000;
        this.stateHp = 1;
        this.stateDps = 1.0f;
        this.stateShootSpeed = 0.5f;
        this.duration = 10;
        this.maxValue = 10000;
        this.minValue = 50;
        this.baseCost = 1000;
        this.maxCost = 2000;
        this.buyCost = 2000;
        this.capacity = 0;
        this.queueCapacity = 0;
        this.upgradeCastleLevel = 1;
        this.extraValue = 0;
        this.currentHp = 1.0f;
        this.active = true;
        this.hidden = false;
        this.locked = false;
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        this.velocityX = 0.0f;
        this.velocityY = 0.0f;
        try {
            // These four keys are required. A missing one throws, the catch logs it, and every
            // field after that point keeps its default.
            this.userItemId = obj.getString("user_item_id");
            this.itemId = obj.getString("item_id");
            this.userCageId = obj.getString("user_cage_id");
            this.packId = obj.getString("pack_id");
            // Stored through the setter, which keeps the raw value that getPrice falls back to
            // when itemPrices has no matching count.
            this.setPrice(obj.optInt("price", 0));
            this.setPriceCurrency(obj.optString("price_currency", "coin"));
            this.sellPrice = obj.optInt("sell_price", 0);
            this.sellPriceCurrency = obj.optString("sell_price_currency", "coin");
            this.buyExp = obj.optInt("buy_exp", 0);
            this.type = obj.optString("type", "");
            // A loaded item without a name key gets "" rather than "Untitled".
            this.name = obj.optString("name", "");
            this.description = obj.optString("description", "");
            this.typeId = obj.optInt("type_id", 0);
            this.target = obj.optString("target", "none");
            this.targetType = obj.optString("target_type", "none");
            // Defaults to 0 when absent, not the 10 that the constructors set.
            this.duration = obj.optInt("duration", 0);
            this.zIndex = obj.optInt("z_index", -1);
            // position is a comma-separated list of "key:value" pairs: flip flag, x, y
            final String[] positionArray = obj.optString("position", "").split(",");
            // The first pair's value is compared with "1", so "1" clears flipped and any other
            // value sets it. A missing or short "position" is skipped and hasPosition stays false.
            if (positionArray.length >= 3) {
                // Each pair's second colon-separated part is read and the keys are not checked.
                // For example, "f:0,x:12,y:7" gives flipped true, gridX 12 and gridY 7.
                this.flipped = !positionArray[0].split(":")[1].equals("1");
                this.gridX = Integer.parseInt(positionArray[1].split(":")[1]);
                this.gridY = Integer.parseInt(positionArray[2].split(":")[1]);
                this.startX = this.gridX;
                this.startY = this.gridY;
                this.hasPosition = true;
            }
            // These values are read as strings and parsed, so a non-numeric value throws
            // NumberFormatException, which this catch does not handle.
            this.widthInTiles = Integer.parseInt(obj.optString("width_in_tiles", "0"));
            this.heightInTiles = Integer.parseInt(obj.optString("height_in_tiles", "0"));
            this.entryPointX = Integer.parseInt(obj.optString("entry_pointX", "0"));
            this.entryPointY = Integer.parseInt(obj.optString("entry_pointY", "0"));
            this.upgradeCastleLevel = obj.optInt("upgrade_castle_level", 1);
            // upgrade_level defaults to 1 here, while the constructors start upgradeLevel at 0.
            this.upgradeLevel = obj.optInt("upgrade_level", 1);
            this.upgradeWidth = obj.optInt("upgrade_width", 0);
            this.upgradeHeight = obj.optInt("upgrade_height", 0);
            // stateHp must be read before currentHp is set from it below, so this order matters.
            this.stateHp = obj.optInt("state_hp", 1);
            this.stateDps = (float)obj.optDouble("state_dps", 1.0);
            // The default here is 1.0, while the no-arg constructor sets 0.5.
            this.stateShootSpeed = (float)obj.optDouble("state_shoot_speed", 1.0);
            // Hit points start full, at the loaded state hp.
            this.currentHp = (float)this.stateHp;
            this.capacity = obj.optInt("capacity", 0);
            this.queueCapacity = obj.optInt("queue_capacity", 0);
            // Upgrade dimensions replace the base size only when both are non-zero.
            if (this.upgradeWidth != 0 && this.upgradeHeight != 0) {
                // For example, a 2 by 2 item with upgrade_width 3 and upgrade_height 3 becomes 3
                // by 3, while an upgrade of 3 by 0 keeps 2 by 2.
                this.widthInTiles = this.upgradeWidth;
                this.heightInTiles = this.upgradeHeight;
            }
            this.collectedAmount = (float)obj.optDouble("collected_amount", 0.0);
            this.setClaimPeriod(obj.optInt("claim_period", 0));
            this.claimAmount = obj.optInt("claim_amount", 0);
            this.maxClaimAmount = obj.optInt("max_claim_amount", 0);
            this.claimType = obj.optString("claim_type", "none");
            // A missing claim_type reads as "none", so hasClaim is false; any other value makes it
            // true.
            this.hasClaim = !this.claimType.equals("none");
            this.coverArea = obj.optInt("cover_area", 0);
            this.defendArea = obj.optInt("defend_area", 0);
            this.minRange = obj.optInt("min_range", 0);
            this.maxRange = obj.optInt("max_range", 0);
            this.defendRange = obj.optInt("defend_range", 0);
            // item_prices is optional; without it the list stays empty and the price getters
            // return the stored price and currency.
            final JSONArray itemPricesJson = obj.optJSONArray("item_prices");
            if (itemPricesJson != null) {
                for (int i = 0; i < itemPricesJson.length(); ++i) {
                    // Entries are added in array order, and findPrice returns the first one whose
                    // count matches.
                    final ItemPrice itemPrice = new ItemPrice(itemPricesJson.getJSONObject(i));
                    this.itemPrices.add(itemPrice);
                }
            }
            this.state = obj.optInt("state", 0);
            // the building's level, as the dialogs and the shop read it
            this.level = this.state;
            this.stateChangeTime = obj.optInt("state_change_time", 0);
            this.stateChangeCurrency = obj.optString("state_change_currency", "coin");
            this.stateChangeCost = obj.optInt("state_change_cost", 0);
            this.stateChangePeriod = obj.optInt("state_change_period", 0);
            this.stateChangeExp = obj.optInt("state_change_exp", 0);
            // Any non-zero value counts as claimed. A missing key reads as false, while the other
            // constructors default it to true.
            this.stateChangeClaimed = (obj.optInt("state_change_claimed", 0) != 0);
            this.currentFarmContract = obj.optInt("current_farm_contract", 0);
            // A missing item_params object skips all five points at once.
            final JSONObject item_params = obj.optJSONObject("item_params");
            if (item_params != null) {
                // -1 marks a point that is not set
                final float walk1X = (float)item_params.optDouble("walk1X", -1.0);
                final float walk1Y = (float)item_params.optDouble("walk1Y", -1.0);
                final float walk2X = (float)item_params.optDouble("walk2X", -1.0);
                final float walk2Y = (float)item_params.optDouble("walk2Y", -1.0);
                final float walk3X = (float)item_params.optDouble("walk3X", -1.0);
                final float walk3Y = (float)item_params.optDouble("walk3Y", -1.0);
                final float walk4X = (float)item_params.optDouble("walk4X", -1.0);
                final float walk4Y = (float)item_params.optDouble("walk4Y", -1.0);
                final float point1X = (float)item_params.optDouble("point1X", -1.0);
                final float point1Y = (float)item_params.optDouble("point1Y", -1.0);
                // A point is replaced only when both coordinates are present. Otherwise the zero
                // vector set above is kept, and point1 stays null.
                if (walk1X != -1.0f && walk1Y != -1.0f) {
                    this.walkPoint1 = new Vector2(walk1X, walk1Y);
                }
                if (walk2X != -1.0f && walk2Y != -1.0f) {
                    this.walkPoint2 = new Vector2(walk2X, walk2Y);
                }
                if (walk3X != -1.0f && walk3Y != -1.0f) {
                    this.walkPoint3 = new Vector2(walk3X, walk3Y);
                }
                if (walk4X != -1.0f && walk4Y != -1.0f) {
                    this.walkPoint4 = new Vector2(walk4X, walk4Y);
                }
                if (point1X != -1.0f && point1Y != -1.0f) {
                    this.point1 = new Vector2(point1X, point1Y);
                }
            }
        }
        catch (JSONException err) {
            err.printStackTrace();
        }
    }
    
    /**
     * Returns the state-change period, reduced by the first clan boost whose type matches this
     * item's state, when a UserDataManager exists and the user's clan id is not "0"; otherwise it
     * returns the raw value. For example, a period of 100 with a value boost of 30 returns 70.
     */
    public int getStateChangePeriod() {
        // the first matching boost shortens the period by a percentage or a fixed value
        if (UserDataManager.getInstance() != null && !UserDataManager.getInstance().userData.getClanId().equals("0")) {
            final ArrayList<ClanBoost> clanBoosts = UserDataManager.getInstance().userData.clan.memberSlots;
            for (int i = 0; i < clanBoosts.size(); ++i) {
                // item_upgrade applies to items with a non-zero state and item_build to state 0,
                // so only one of the two types can match a given item.
                if ((clanBoosts.get(i).boostType.equals("item_upgrade") && this.state != 0) || (clanBoosts.get(i).boostType.equals("item_build") && this.state == 0)) {
                    if (clanBoosts.get(i).boostCurrency.equals("percentage")) {
                        // Integer arithmetic truncates the reduction. For example, a period of 95
                        // with a 10 percent boost gives 95 - 950/100 = 95 - 9 = 86.
                        return this.stateChangePeriod - clanBoosts.get(i).boostValue * this.stateChangePeriod / 100;
                    }
                    if (clanBoosts.get(i).boostCurrency.equals("value")) {
                        // A fixed value larger than the period gives a negative result, since
                        // nothing clamps it.
                        return this.stateChangePeriod - clanBoosts.get(i).boostValue;
                    }
                    // A matching boost with any other currency is passed over, and the scan
                    // continues with the next slot.
                    continue;
                }
            }
        }
        return this.stateChangePeriod;
    }
    
    /**
     * Stores the raw period, which the getter later reduces; no boost is applied or removed here.
     */
    public void setStateChangePeriod(final int stateChangePeriod) {
        this.stateChangePeriod = stateChangePeriod;
    }
    
    /**
     * Mirrors getStateChangePeriod for the claim period, using the coin and elixir claim boosts in
     * place of build and upgrade.
     */
    public int getClaimPeriod() {
        // Unlike getStateChangePeriod, this does not check the manager instance for null before
        // using it.
        if (!UserDataManager.getInstance().userData.getClanId().equals("0")) {
            final ArrayList<ClanBoost> clanBoosts = UserDataManager.getInstance().userData.clan.memberSlots;
            for (int i = 0; i < clanBoosts.size(); ++i) {
                // Coin boosts apply only when state is not 0 and elixir boosts only when state is
                // 0. The first match wins, as in getStateChangePeriod.
                if ((clanBoosts.get(i).boostType.equals("coin_claim_period_boost") && this.state != 0) || (clanBoosts.get(i).boostType.equals("elixir_claim_period_boost") && this.state == 0)) {
                    if (clanBoosts.get(i).boostCurrency.equals("percentage")) {
                        // For example, a period of 3600 with a 25 percent boost gives 3600 -
                        // 90000/100 = 2700.
                        return this.claimPeriod - clanBoosts.get(i).boostValue * this.claimPeriod / 100;
                    }
                    if (clanBoosts.get(i).boostCurrency.equals("value")) {
                        // For example, 3600 with a value boost of 600 gives 3000.
                        return this.claimPeriod - clanBoosts.get(i).boostValue;
                    }
                    continue;
                }
            }
        }
        return this.claimPeriod;
    }
    
    public void setClaimPeriod(final int claimPeriod) {
        this.claimPeriod = claimPeriod;
    }
    
    /**
     * Only the rendering fields and the enabled flag are shared; the atlas reference itself is not
     * duplicated.
     */
    public void copyFrom(final Item2 building) {
        this.atlas = building.atlas;
        this.enabled = building.enabled;
        this.regionName = building.regionName;
    }
    
    /**
     * Returns the result of copy(), so a clone has the same partial field set and is not built by
     * Object.clone.
     */
    @Override
    public Object clone() {
        return this.copy();
    }
    
    public Item2 copy() {
        // This copies placement, pricing, claim, state and range fields. Walk points, point1,
        // itemPrices, hp and upgrade fields keep the defaults of a new Item2.
        final Item2 newBuilding = new Item2();
        newBuilding.userItemId = this.userItemId;
        newBuilding.userCageId = this.userCageId;
        newBuilding.itemId = this.itemId;
        newBuilding.typeId = this.typeId;
        newBuilding.type = this.type;
        newBuilding.name = this.name;
        newBuilding.description = this.description;
        // getPrice and getPriceCurrency read from GameStage, so copying needs GameStage.instance
        // to be set. The new copy's itemPrices list is empty, so its getters return these stored
        // values unchanged.
        newBuilding.setPrice(this.getPrice());
        newBuilding.slotIndex = this.slotIndex;
        newBuilding.sellPrice = this.sellPrice;
        newBuilding.sellPriceCurrency = this.sellPriceCurrency;
        // Calling the getters here can also overwrite this item's own stored price and currency
        // when itemPrices has an entry for the next count.
        newBuilding.setPriceCurrency(this.getPriceCurrency());
        newBuilding.buyExp = this.buyExp;
        newBuilding.level = this.level;
        newBuilding.collectedAmount = this.collectedAmount;
        // The raw period is copied, so the claim-period boost is applied only by the copy's getter.
        newBuilding.setClaimPeriod(this.claimPeriod);
        newBuilding.claimAmount = this.claimAmount;
        newBuilding.maxClaimAmount = this.maxClaimAmount;
        newBuilding.claimType = this.claimType;
        newBuilding.lastClaimTime = this.lastClaimTime;
        newBuilding.zIndex = this.zIndex;
        newBuilding.stateChangeTime = this.stateChangeTime;
        newBuilding.state = this.state;
        newBuilding.stateChangeCurrency = this.stateChangeCurrency;
        newBuilding.stateChangeCost = this.stateChangeCost;
        // The raw field is copied here, not the getter, so the state-change boost is not baked in.
        newBuilding.stateChangePeriod = this.stateChangePeriod;
        newBuilding.stateChangeExp = this.stateChangeExp;
        newBuilding.duration = this.duration;
        newBuilding.stateChangeClaimed = this.stateChangeClaimed;
        newBuilding.coverArea = this.coverArea;
        newBuilding.defendArea = this.defendArea;
        newBuilding.minRange = this.minRange;
        newBuilding.maxRange = this.maxRange;
        newBuilding.defendRange = this.defendRange;
        // The size already resolved at load time is copied, so an upgrade-size replacement carries
        // over even though upgradeWidth and upgradeHeight do not.
        newBuilding.widthInTiles = this.widthInTiles;
        newBuilding.heightInTiles = this.heightInTiles;
        newBuilding.entryPointX = this.entryPointX;
        newBuilding.entryPointY = this.entryPointY;
        newBuilding.gridX = this.gridX;
        newBuilding.gridY = this.gridY;
        newBuilding.flipped = this.flipped;
        newBuilding.packId = this.packId;
        newBuilding.scale = this.scale;
        // The atlas reference is shared by the original and the copy.
        newBuilding.atlas = this.atlas;
        newBuilding.enabled = this.enabled;
        newBuilding.regionName = this.regionName;
        return newBuilding;
    }
    
    /**
     * The lookup count is the number of this item already on the stage plus one. For example, with
     * 2 placed, the entry with count 3 is used. A match also overwrites the stored price, so the
     * last match persists until a later one replaces it.
     */
    public int getPrice() {
        // the price for the next copy of this item, if one is listed
        final GameStage instance = GameStage.instance;
        final String itemId = this.itemId;
        // The count is read on every call, so the returned price follows the current number of
        // buildings with this item id.
        int count = instance.countBuildingsOfType(itemId);
        ++count;
        final ItemPrice itemPrice = this.findPrice(count);
        if (itemPrice != null) {
            this.price = itemPrice.price;
        }
        return this.price;
    }
    
    public void setPrice(final int price) {
        this.price = price;
    }
    
    /**
     * Uses the same lookup as getPrice, for the currency, and a match overwrites priceCurrency.
     * With none placed, the entry with count 1 is used.
     */
    public String getPriceCurrency() {
        final GameStage instance = GameStage.instance;
        final String itemId = this.itemId;
        int count = instance.countBuildingsOfType(itemId);
        ++count;
        final ItemPrice itemPrice = this.findPrice(count);
        if (itemPrice != null) {
            this.priceCurrency = itemPrice.priceCurrency;
        }
        return this.priceCurrency;
    }
    
    public void setPriceCurrency(final String priceCurrency) {
        this.priceCurrency = priceCurrency;
    }
    
    /**
     * This is a linear scan that returns the first entry whose count is an exact match, or null if
     * none matches.
     */
    public ItemPrice findPrice(final int count) {
        for (int i = 0; i < this.itemPrices.size(); ++i) {
            // itemPrices is a raw list, so this cast assumes every element is an ItemPrice.
            final ItemPrice itemPrice = (ItemPrice) this.itemPrices.get(i);
            if (itemPrice.count == count) {
                return itemPrice;
            }
        }
        return null;
    }
    
    /**
     * Set to 0 by every constructor and not carried by copy().
     */
    public int extraValue;
}
