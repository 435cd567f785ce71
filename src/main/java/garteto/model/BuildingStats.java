package garteto.model;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

import garteto.battle.UserDataManager;

import org.json.JSONObject;

/**
 * Per-level stats for a building, read from a JSON object, with a default for each missing key.
 * The claim_type text is mapped to an int code, and the optional item_params object supplies walk
 * points and point1. The two getBoosted methods shorten a period using the player's clan boosts,
 * and only the first matching boost slot applies.
 */
public class BuildingStats {
	public int state = 0;

	public int claimType = 0; // 1 == Money, 2 == food
	public int claimAmount = 0;
	public int maxClaimAmount = 0;
	public int claimPeriod = 0;

	public String stateChangeCurrency = "coin";
	public int stateChangeCost = 0;
	public int stateChangePeriod = 0;
	public int stateChangeExp = 0;
	public int creatureLimit = 0;
	public int upgradeWidth = 0;
	public int upgradeHeight = 0;
	public int upgradeLevel = 1;
	public int hp = 1;
	public float dps = 1;
	public int rangeInTiles = 1;
	public int capacity = 0;
	public int queueCapacity = 0;
	public int upgradeCastleLevel = 1;
	public int attackMoney = 0;
	public int duration = 0;
	public float attackSpeed = 1;
	public int armor = 0;
	public float splashRadius = 0;
	private int price = 0;
	/**
	 * The walk points default to (0,0) vectors. point1 stays null unless both of its coordinates
	 * are given.
	 */
	public Vector2 walkPoint1 = new Vector2();
	public Vector2 walkPoint2 = new Vector2();
	public Vector2 walkPoint3 = new Vector2();
	public Vector2 walkPoint4 = new Vector2();
	public Vector2 point1;

	public BuildingStats(JSONObject json) {
		state = json.optInt("state", 0);
		claimAmount = json.optInt("claim_amount", 0);
		maxClaimAmount = json.optInt("max_claim_amount", 0);
		setClaimPeriod(json.optInt("claim_period", 0));
		stateChangeCurrency = json.optString("state_change_currency", "coin");
		stateChangeCost = json.optInt("state_change_cost", 0);
		stateChangePeriod = json.optInt("state_change_period", 0);
		stateChangeExp = json.optInt("state_change_exp", 0);
		// The JSON key here is "state_creature_limit".
		creatureLimit = json.optInt("state_creature_limit", 0);
		upgradeWidth = json.optInt("upgrade_width", 0);
		upgradeHeight = json.optInt("upgrade_height", 0);
		upgradeLevel = json.optInt("upgrade_level", 1);
		hp = json.optInt("hp", 1);
		dps = (float) json.optDouble("dps", 1);
		rangeInTiles = json.optInt("range_in_tiles", 1);
		capacity = json.optInt("capacity", 0);
		queueCapacity = json.optInt("queue_capacity", 0);
		// optInt is called without a default here, so a missing key gives 0, not the initializer's
		// 1. The same holds for attackMoney and duration.
		upgradeCastleLevel = json.optInt("upgrade_castle_level");
		attackMoney = json.optInt("attack_money");
		duration = json.optInt("duration");
		// The speed is read from the "shoot_speed" key.
		attackSpeed = (float) json.optDouble("shoot_speed", 1);
		armor = json.optInt("armor", 0);
		splashRadius = (float) json.optDouble("splash_radius", 0);
		price = json.optInt("price", 0);

		// Any other claim_type, including a missing one, leaves claimType at 0.
		String ct = json.optString("claim_type", "");

		if (ct.equals("money")) {
			claimType = 1;
		} else if (ct.equals("food")) {
			claimType = 2;
		}

		JSONObject ip = json.optJSONObject("item_params");
		if (ip != null) {
			// -1 marks a missing coordinate, so a real coordinate of exactly -1 is also treated as
			// missing. A point is set only when both x and y are present. For example, walk1X of 3
			// with no walk1Y leaves walkPoint1 at (0,0).
			float wp1x = (float) ip.optDouble("walk1X", -1.0);
			float wp1y = (float) ip.optDouble("walk1Y", -1.0);
			float wp2x = (float) ip.optDouble("walk2X", -1.0);
			float wp2y = (float) ip.optDouble("walk2Y", -1.0);
			float wp3x = (float) ip.optDouble("walk3X", -1.0);
			float wp3y = (float) ip.optDouble("walk3Y", -1.0);
			float wp4x = (float) ip.optDouble("walk4X", -1.0);
			float wp4y = (float) ip.optDouble("walk4Y", -1.0);

			float sx = (float) ip.optDouble("point1X", -1.0);
			float sy = (float) ip.optDouble("point1Y", -1.0);

			if (wp1x != -1.0f && wp1y != -1.0f) {
				walkPoint1 = new Vector2(wp1x, wp1y);
			}

			if (wp2x != -1.0f && wp2y != -1.0f) {
				walkPoint2 = new Vector2(wp2x, wp2y);
			}

			if (wp3x != -1.0f && wp3y != -1.0f) {
				walkPoint3 = new Vector2(wp3x, wp3y);
			}

			if (wp4x != -1.0f && wp4y != -1.0f) {
				walkPoint4 = new Vector2(wp4x, wp4y);
			}

			if (sx != -1.0f && sy != -1.0f) {
				point1 = new Vector2(sx, sy);
			}
		}
	}

	/**
	 * When the clan id is not "0", the clan object must be non-null. The method scans the member
	 * slots for item_upgrade while state is nonzero, or item_build while state is 0. The first
	 * such slot with a "percentage" or "value" currency decides the result; a slot with any other
	 * currency is passed over. For example, a period of 3600 with 25 percent gives 3600 - 900 =
	 * 2700.
	 */
	public int getBoostedStateChangePeriod() {
		if (!UserDataManager.getInstance().userData.getClanId().equals("0")) {
			ArrayList<ClanBoost> boosts = UserDataManager.getInstance().userData.clan.memberSlots;

			for (int i = 0; i < boosts.size(); i++) {
				if ((boosts.get(i).boostType.equals("item_upgrade") && state != 0)
						|| (boosts.get(i).boostType.equals("item_build") && state == 0)) {
					if (boosts.get(i).boostCurrency.equals("percentage")) {
						// Integer division drops the fraction, so 100 with 33 percent gives 100 -
						// 33 = 67.
						return stateChangePeriod - ((stateChangePeriod * boosts.get(i).boostValue) / 100);
					} else if (boosts.get(i).boostCurrency.equals("value")) {
						// A fixed reduction with no floor, so a boost larger than the period gives
						// a negative result.
						return stateChangePeriod - boosts.get(i).boostValue;
					}
				}
			}
		}

		return stateChangePeriod;
	}

	public int getPrice() {
		return price;
	}

	public void setClaimPeriod(int claimPeriod) {
		this.claimPeriod = claimPeriod;
	}

	/**
	 * Works like getBoostedStateChangePeriod, but looks for coin_claim_period_boost while state is
	 * nonzero and elixir_claim_period_boost while state is 0. For example, a claim period of 600
	 * with a "value" boost of 120 gives 480.
	 */
	public int getBoostedClaimPeriod() {
		if (!UserDataManager.getInstance().userData.getClanId().equals("0")) {
			ArrayList<ClanBoost> boosts = UserDataManager.getInstance().userData.clan.memberSlots;

			for (int i = 0; i < boosts.size(); i++) {
				if ((boosts.get(i).boostType.equals("coin_claim_period_boost") && state != 0)
						|| (boosts.get(i).boostType.equals("elixir_claim_period_boost") && state == 0)) {
					if (boosts.get(i).boostCurrency.equals("percentage")) {
						return claimPeriod - ((claimPeriod * boosts.get(i).boostValue) / 100);
					} else if (boosts.get(i).boostCurrency.equals("value")) {
						return claimPeriod - boosts.get(i).boostValue;
					}
				}
			}
		}

		return claimPeriod;
	}
}
