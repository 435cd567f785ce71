/*
 * Per-level soldier stats parsed from JSON, with defaults for each missing key. Train and upgrade
 * times are kept as base values and reported through getters that apply the first matching boost
 * from the user's clan. That happens only when the user's clan id is not "0".
 */
package garteto.model;

import java.util.ArrayList;

import garteto.battle.UserDataManager;

import org.json.JSONObject;

public class SoldierData {

  public String typeId;
  public String name;
  public String damageType;
  public int level;
  public int trainBuildingLevel;
  public int capacity;
  public float dps;
  public float speedCellPerSecond;
  public float fireSpeed;
  public int hp;
  public String priceCurrency;
  public int priceValue;
  public int rangeInTiles;
  public String description;
  public String targetName;
  public int upgradeBuildingLevel;
  public String upgradePriceCurrency;
  public int upgradePriceValue;
  public String favouriteTarget;
  public int damageRangeInTiles;
  public float scale;
  public int bonusDamage;
  public int bonusItemType;
  public String walkType;
  
  /**
   * Base times before any clan boost; read them only through getTrainTime and getUpgradeTime.
   */
  private int trainTimeBase; 
  private int upgradeTimeBase; 
  
  public int id;
  public boolean isFlying;
  
  public SoldierData () {
	 
  }
  
  public SoldierData (JSONObject data) {  
	  typeId = data.optString("type_id", "1");
	  name = data.optString("name", "");
	  damageType = data.optString("damage_type", "");
	  level = data.optInt("level", 1);
	  // Train time defaults to 10 when missing, but upgrade time below defaults to 0.
	  setTrainTimeBase(data.optInt("train_time", 10));
	  trainBuildingLevel = data.optInt("train_building_level", 1);
	  capacity = data.optInt("capacity", 1);
	  dps = (float) data.optDouble("dps", 0);
	  speedCellPerSecond = (float) data.optDouble("speed_cell_per_second", 1);
	  fireSpeed = (float) data.optDouble("fire_speed", 1);
	  hp = data.optInt("hp", 1);
	  priceCurrency = data.optString("price_currency", "coin");
	  priceValue = data.optInt("price_value", 0);
	  rangeInTiles = data.optInt("range_in_tiles", 1);
	  description = data.optString("description");
	  targetName = data.optString("target_name");
	  upgradeBuildingLevel = data.optInt("upgrade_building_level", 1);
	  upgradeTimeBase = data.optInt("upgrade_time", 0);
	  upgradePriceValue = data.optInt("upgrade_price_value", 10);
	  upgradePriceCurrency = data.optString("upgrade_price_currency", "elixir");
	  favouriteTarget = data.optString("favourite_target", "any");
	  damageRangeInTiles = data.optInt("damage_range_in_tiles", 0);
	  scale = (float) data.optDouble("scale", 1);
	  bonusDamage = data.optInt("bonus_damage", 0);
	  bonusItemType = data.optInt("bonus_item_type", 0);
	  walkType = data.optString("walk_type", "ground");
  }
 
  public int getTrainTime(){
	  // A clan id of "0" means no clan, so the base time is returned without boosts.
	  if (!UserDataManager.getInstance().userData.getClanId().equals("0")){
		  ArrayList features = UserDataManager.getInstance().userData.clan.memberSlots;
			  // Scans the clan's member slots as ClanBoost objects; the first "soldier_train"
			  // boost with a known currency decides the result.
			  for (int i = 0; i < features.size(); i++){
				  if (((ClanBoost)features.get(i)).boostType.equals("soldier_train")){
					  if (((ClanBoost)features.get(i)).boostCurrency.equals("percentage")){
						  // Percentage boost uses integer division: base 60 with value 25 gives 60
						  // - 1500/100 = 45.
						  return trainTimeBase - (trainTimeBase * ((ClanBoost)features.get(i)).boostValue / 100);
					  } else if (((ClanBoost)features.get(i)).boostCurrency.equals("value")){
						  // Flat boost subtracts the value directly: base 60 with value 10 gives
						  // 50; the result is not clamped at zero.
						  return trainTimeBase - ((ClanBoost)features.get(i)).boostValue;
					  }
				  }	
			  }
	  }
	  // Reached with no clan, no matching boost, or a matching boost whose currency is neither
	  // "percentage" nor "value".
	  return trainTimeBase;
  }
      
  public void setTrainTimeBase(int trainTime){
	  trainTimeBase = trainTime;
  }
  
  public int getUpgradeTime(){
	  if (!UserDataManager.getInstance().userData.getClanId().equals("0")){
		  ArrayList features = UserDataManager.getInstance().userData.clan.memberSlots;
			  for (int i = 0; i < features.size(); i++){
				  // Same rule as getTrainTime but for "soldier_upgrade" boosts: base 120 with a 50
				  // percent boost gives 60.
				  if (((ClanBoost)features.get(i)).boostType.equals("soldier_upgrade")){
					  if (((ClanBoost)features.get(i)).boostCurrency.equals("percentage")){
						  return upgradeTimeBase - (upgradeTimeBase * ((ClanBoost)features.get(i)).boostValue / 100);
					  } else if (((ClanBoost)features.get(i)).boostCurrency.equals("value")){
						  return upgradeTimeBase - ((ClanBoost)features.get(i)).boostValue;
					  }
				  }	
			  }
	  }
	  return upgradeTimeBase; 
  }   
}
