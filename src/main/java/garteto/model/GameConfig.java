/*
 * Parses the server's game configuration JSON into public fields, all in the constructor in one
 * pass. The fields cover leveling and fight prices, payment package rows and SKU lists, shop, goal
 * and cache versions, gift settings, and unit pathing and rating tuning values. Keys read with
 * get* are required, and a missing one aborts construction with JSONException; opt* keys fall back
 * to defaults. Integer flags become booleans, most of them only for the exact value 1 and a few
 * for any nonzero value.
 */
package garteto.model;

import java.lang.reflect.Array;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameConfig {
	/**
	 * Static and shared by all instances; the constructor does not set it.
	 */
	public static boolean debug = false;
	
	public boolean showBanner;
	public boolean enableNewTab;
	public int[] clearItemsCacheIds;
	public int clearItemsCacheVersion;
	public boolean sendNotifications;
	public boolean clearLocalCache;
	public boolean setNotificationAlarm;
	public boolean showPromo;
	public boolean showAds;
	public boolean sendHandledErrors;
	public int alarmRepeatInterval;
	/**
	 * One entry per leveling step, in JSON order.
	 */
	public long[] levelingExperience;
	public int maxMembersInClan;
	public int[] fightPrice;
	public boolean allowSharing;
	public float speedUpTime;
	public float speedUpMoney;
	public int inviteBonus;
	public boolean showDiscountOnFeatherPackage;
	public boolean showDiscountOnCoinPackage;
	public boolean showDiscountOnShieldPackage;
	public boolean showDiscountBadge;
	public int discountBadgeValue;
	public String newItemsTabName;
	/**
	 * Default SKU lists, replaced only when payment_packages holds the matching key.
	 */
	public String[] featherSkus = {"bone_opt_1", "bone_opt_2", "bone_op_3", "bone_opt_4"};
	public String[] foodSkus = {"food_opt_1", "food_opt_2", "food_op_3", "food_opt_4"};
	public String[] shieldSkus = {};
	public boolean earnFeathersEnabled;
	public int promoValue;
	public int imageQuality;
	public int showUpdateDialog;
	public int updateVersion;
	public int shopItemsVersion;
	public String updateDialogText;
	public String updateDialogUrl;
	public int paypalApiKey;
	public int damagePercent;
	public int nextRevengeDelay;
	public boolean tutorialFlag;
	public int goalLimit;
	public boolean showGoals;
	public int goalListVersion;
	public boolean showAchievements;
	public int achievementListVersion;
	/**
	 * Rows built from payment_packages; each array stays null when its key is absent.
	 */
	public int[][] featherPackages;
	public int[][] shieldPackages;
	public boolean showNewgamePlaybutton;
	public String newgamePlaybuttonAction;
	public String newgameTitle;
	public int itemsDataVersion;
	public boolean showInappshopping;
	public String amazonRewardType;
	public int amazonRewardValue;
	public String amazonSearchKeyword;
	public String amazonSearchCategory;
	public int amazonListItemsForming;
	public String[] amazonItemIds;
	public int amazonSearchSortType;
	public String extraText = "";
	public String resourceCacheDir;
	public int castleCoinPercentage;
	public float lootPercentage;
	public int friendHelpDate;
	public int friendHelpHabitatCount;
	public int friendHelpCount;
	public int [] lootLimits;
	/**
	 * Set from the required create_clan_coins key.
	 */
	public int mCreateClanCoins;
	
	// Gift keys
	public boolean enableGifts;
	public int giftClaimFeather;
	public int giftDelayForFriend;
	public boolean showGiftMessageBox;
	public int giftCoin;
	public int giftFeather;
	public int giftFood;
	public int maxGiftCountPerDay;
	/**
	 * Slot 0 holds coin, 1 feather and 2 food when those keys are present.
	 */
	public int [] giftsProbability;
	
	// Unit logic properties
	public int pathPreferenceWithoutWalls = 7;
	public int maxAllowedPathLength;
	public int maxAllowedPathLengthForRanged;
	public int maxNonBlockedPathLengthInTiles;
	public float scoutModeTime;
	public float fightModeTime;
	public float soldierDataSaveTime;
	public int maxPathLengthForArcher;
	public float fireTowerFireTime;
	public float soldierAddDistanceForWall;
	public int wallBreakTargetChangeRange;
	public float eloFFactor;
	public int minimumRating;
	public float oneStarRatingRatio;
	public float twoStarsRatingRatio;
	public int pullingSeconds = 5;
	public float emptyCellPenalty;
	
	
	public GameConfig(JSONObject json) throws JSONException {
		
		// Required array; each entry is read as an int and widened to long.
		JSONArray jLeveling = json.getJSONArray("leveling");
		levelingExperience = new long[jLeveling.length()];
		for (int i=0; i<jLeveling.length(); i++) {
			levelingExperience[i] = jLeveling.getInt(i);
		}
		
		// An absent key or any value other than 1 gives false.
		sendNotifications = json.optInt("send_notifications") == 1;
		
		// Required array, copied entry by entry in order.
		JSONArray jFightPrice = json.getJSONArray("fight_price");
		fightPrice = new int[jFightPrice.length()];
		for(int i = 0; i < jFightPrice.length(); i++)
		{
			fightPrice[i] = jFightPrice.getInt(i);
		}

		// These four keys are required.
		maxMembersInClan = json.getInt("max_members_in_clan");
		// speed_up_money and speed_up_time are read as ints, so only whole numbers reach these
		// float fields.
		speedUpMoney = json.getInt("speed_up_money");
		speedUpTime = json.getInt("speed_up_time");
		inviteBonus = json.getInt("invite_bonus");

		// These discount flags are true for any nonzero value, e.g. 2 gives true, unlike the == 1
		// flags below, where 2 gives false.
		showDiscountOnFeatherPackage = json.optInt("show_discount_on_feather_package", 0) != 0;
		showDiscountOnCoinPackage = json.optInt("show_discount_on_coin_package", 0) != 0;
		showDiscountOnShieldPackage = json.optInt("show_discount_on_shield_package", 0) != 0;
		showDiscountBadge = json.optInt("show_discount_badge", 0) != 0;
		discountBadgeValue = json.optInt("discount_badge_value", 0);
		
		// payment_packages itself is required, but each entry inside it is optional.
		JSONObject jsonPackages = json.getJSONObject("payment_packages");
		
		if(jsonPackages.has("feather")) {
			JSONArray jPackageFeather = jsonPackages.getJSONArray("feather");
			// Array.newInstance builds an int[n][3] filled with zeros. Columns 0 and 1 are swapped
			// relative to the source row, e.g. [100, 5, 10] is stored as {5, 100, 10}.
			featherPackages = (int[][]) Array.newInstance(int.class, jPackageFeather.length(), 3);
			for (int i=0; i<jPackageFeather.length(); i++) {
				featherPackages[i][0] = jPackageFeather.getJSONArray(i).getInt(1);
				featherPackages[i][1] = jPackageFeather.getJSONArray(i).getInt(0);
				featherPackages[i][2] = jPackageFeather.getJSONArray(i).getInt(2);
			}
		}
		
		if(jsonPackages.has("shield")) {
			JSONArray jPackageShield = jsonPackages.getJSONArray("shield");
			// Same swap of the first two columns, with a fourth column kept in place, e.g. [1, 2,
			// 3, 4] becomes {2, 1, 3, 4}.
			shieldPackages = (int[][]) Array.newInstance(int.class, jPackageShield.length(), 4);
			for (int i=0; i<jPackageShield.length(); i++) {
				shieldPackages[i][0] = jPackageShield.getJSONArray(i).getInt(1);
				shieldPackages[i][1] = jPackageShield.getJSONArray(i).getInt(0);
				shieldPackages[i][2] = jPackageShield.getJSONArray(i).getInt(2);
				shieldPackages[i][3] = jPackageShield.getJSONArray(i).getInt(3);
			}
		}
		
		// A present SKU list replaces the default entirely, so an empty JSON array leaves no SKUs.
		if(jsonPackages.has("feather_skus")) {
		    JSONArray jarr = jsonPackages.getJSONArray("feather_skus");
		    featherSkus = new String[jarr.length()];
		    for(int i=0; i<jarr.length(); i++) {
		        featherSkus[i] = jarr.getString(i);
		    }
		}
		
		if(jsonPackages.has("food_skus")) {
		    JSONArray jarr = jsonPackages.getJSONArray("food_skus");
            foodSkus = new String[jarr.length()];
            for(int i=0; i<jarr.length(); i++) {
                foodSkus[i] = jarr.getString(i);
            }
        }
		
		if(jsonPackages.has("shield_skus")) {
		    JSONArray jarr = jsonPackages.getJSONArray("shield_skus");
		    shieldSkus = new String[jarr.length()];
		    for(int i=0; i<jarr.length(); i++) {
		        shieldSkus[i] = jarr.getString(i);
		    }
		}
		
		earnFeathersEnabled = json.optInt("earn_feathers_enabled", 0) == 1;
		showInappshopping = json.optInt("show_inappshopping", 0) == 1;
		// The in-app shopping reward object is required, even though its own type and value fall
		// back to defaults.
		JSONObject jAmazonReward = json.getJSONObject("amazon_inappshopping_reward");
		amazonRewardType = jAmazonReward.optString("type", "feather");
		amazonRewardValue = jAmazonReward.optInt("value", 1);

		amazonSearchKeyword = json.optString("amazon_inappshopping_search_keyword", "kindle");
		amazonSearchCategory = json.optString("amazon_inappshopping_search_category", "All");
		amazonListItemsForming = json.optInt("amazon_inappshopping_list_items_forming", 1);
		amazonSearchSortType = json.optInt("amazon_inappshopping_search_sort_type", 0);
		
		// The item id list is required; an empty array gives a zero-length array.
		JSONArray jAmazonItemIds = json.getJSONArray("amazon_inappshopping_item_ids");
		amazonItemIds = new String[jAmazonItemIds.length()];
		for(int i=0; i<jAmazonItemIds.length(); i++)
		{
			amazonItemIds[i] = jAmazonItemIds.getString(i);
		}
		
		allowSharing = json.optInt("allow_sharing") == 1;
		shopItemsVersion = json.optInt("shop_items_version");
		// 0 or an absent key means 5; any other value is used as is, e.g. 8 stays 8.
		goalLimit = json.optInt("goal_limit") == 0 ? 5 : json.optInt("goal_limit");
		goalListVersion = json.optInt("goal_list_version");
		showGoals = json.optInt("show_goals") == 1;
		showAchievements = json.optInt("show_achievements") == 1;
		achievementListVersion = json.optInt("achievement_list_version");
		clearItemsCacheVersion = json.optInt("clear_items_cache_version");
		// Required array of item ids.
		JSONArray jcacheIds = json.getJSONArray("clear_items_cache_ids");
		clearItemsCacheIds = new int[jcacheIds.length()];
		for (int i = 0; i < jcacheIds.length(); i++) {
			clearItemsCacheIds[i] = jcacheIds.getInt(i);
		}
		showPromo = json.optInt("show_promo") == 1;
		promoValue = json.optInt("promo_value");
		// image_quality defaults to 1 when absent.
		imageQuality = json.optInt("image_quality", 1);
		showAds = json.optInt("show_ads") == 1;
		// tutorialFlag, showBanner and clearLocalCache default to true because their fallback
		// value is 1.
		tutorialFlag = json.optInt("tutorial_flag", 1) == 1;
		sendHandledErrors = json.optInt("send_handled_errors") == 1;
		showBanner = json.optInt("show_banner", 1) == 1;
		clearLocalCache = json.optInt("clear_local_cache", 1) == 1;
		itemsDataVersion = json.optInt("items_data_version", 0);
		showUpdateDialog = json.optInt("show_update_dialog");
		updateVersion = json.optInt("update_version");
		updateDialogText = json.optString("update_dialog_text");
		updateDialogUrl = json.optString("update_dialog_url");
		paypalApiKey = json.optInt("paypal_api_key", 1);
		damagePercent = json.optInt("damage_percent", 100);
		// Stored multiplied by 3600, e.g. 2 becomes 7200; absent means 0.
		nextRevengeDelay = json.optInt("next_revenge_delay", 0) * 3600;
		setNotificationAlarm = json.optInt("set_notification_alarm") == 1;
		alarmRepeatInterval = json.optInt("alarm_repeate_interval");
		newItemsTabName = json.optString("new_items_tab_name");
		enableNewTab = json.optInt("enable_new_tab") == 1;
		showNewgamePlaybutton = json.optInt("show_newgame_playbutton") == 1;
		newgamePlaybuttonAction = json.optString("newgame_playbutton_action");
		newgameTitle = json.optString("newgame_title");
		resourceCacheDir = json.optString("resource_cache_dir");
		friendHelpDate = json.optInt("friend_help_date");
		friendHelpHabitatCount = json.optInt("friend_help_habitat_count");
		friendHelpCount = json.optInt("friend_help_count");
		castleCoinPercentage = json.optInt("castle_coin_percentage");
		// Read as an int, so only whole percentages reach this float.
		lootPercentage = json.optInt("loot_percentage");
		// Required array; the loop bound uses the Java array, which was sized to the same length.
		JSONArray jLootLimits = json.getJSONArray("loot_limits");
		lootLimits = new int[jLootLimits.length()];
		for (int i = 0; i < lootLimits.length; i++) {
			lootLimits[i] = jLootLimits.getInt(i);
		}
		
		// Gift config settings
		enableGifts = json.optInt("enable_gifts", 0) == 1 ? true: false;
		// Defaults to 1 when absent, while max_gift_count_per_day defaults to 0.
		giftDelayForFriend = json.optInt("gift_delay_for_friend", 1);
		showGiftMessageBox = json.optInt("show_gift_message_box", 0) == 1 ? true : false;
		giftClaimFeather =  json.optInt("gift_claim_feather");
		maxGiftCountPerDay = json.optInt("max_gift_count_per_day", 0);
		
		// Sized by the number of keys in the required gifts_probability object.
		JSONObject js = json.getJSONObject("gifts_probability");
		giftsProbability = new int[js.length()];
		
		if (js.has("coin")) {
			giftsProbability[0] = js.getInt("coin");
		}
		if (js.has("feather")) {
			giftsProbability[1] = js.getInt("feather");
		}
		if (js.has("food")) {
			giftsProbability[2] = js.getInt("food");
		}
		
		// gifts is required; each amount is set only when its key is present and otherwise stays
		// 0.
		JSONObject jg = json.getJSONObject("gifts");
		if(jg.has("coin"))
		{
			giftCoin = jg.getInt("coin");
		}
		if(jg.has("feather"))
		{
			giftFeather = jg.getInt("feather");
		}
		if(jg.has("food"))
		{
			giftFood = jg.getInt("food");
		}
		// Unit logic properties
		maxAllowedPathLength = json.getInt("max_allowed_path_length");
		// Every unit logic key from here on is required except the empty cell penalty. Once
		// construction succeeds, the field defaults for path preference (7) and pulling seconds
		// (5) have therefore been replaced.
		maxAllowedPathLengthForRanged = json.getInt("max_allowed_path_length_for_ranged");
		maxNonBlockedPathLengthInTiles = json.getInt("max_non_blocked_path_length_in_tiles");
		pathPreferenceWithoutWalls = json.getInt("path_preferense_without_walls");
		scoutModeTime = (float) json.getDouble("scout_mode_time");
		fightModeTime = (float) json.getDouble("fight_mode_time");
		soldierDataSaveTime = (float) json.getDouble("soldier_data_save_time");
		maxPathLengthForArcher = json.getInt("max_path_length_for_archer");
		fireTowerFireTime = (float) json.getDouble("fire_tower_fire_time");
		// Read as an int and widened to float.
		soldierAddDistanceForWall = json.getInt("soldier_add_distance_for_wall");
		// Read from soldier_add_distance_for_empty and falls back to 0.
		emptyCellPenalty = (float) json.optDouble("soldier_add_distance_for_empty", 0);
		wallBreakTargetChangeRange = json.getInt("wall_break_target_change_range");
		eloFFactor = (float) json.getDouble("elo_f_factor");
		minimumRating = json.getInt("minimum_rating");
		oneStarRatingRatio = (float) json.getDouble("one_star_rating_ratio");
		twoStarsRatingRatio = (float) json.getDouble("two_stars_rating_ratio");
		mCreateClanCoins = json.getInt("create_clan_coins");
		pullingSeconds = json.getInt("pulling_seconds");
	}

}
