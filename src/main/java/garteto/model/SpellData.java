/*
 * Per-level spell stats parsed from JSON, with defaults for each missing key. Train and upgrade
 * times are kept as base values, and the getters apply the first matching clan boost when the
 * user's clan id is not "0". The rules match SoldierData, but use "spell_train" and
 * "spell_upgrade" boosts.
 */
package garteto.model;

import java.util.ArrayList;

import garteto.battle.UserDataManager;

import org.json.JSONObject;

public class SpellData {

  public String key;
  public String spellKey;
  public String name;
  public String spellType;
  public String target;
  public int level;
  public int trainBuildingLevel;
  public int capacity;
  public String description;
  public String priceCurrency;
  public int priceValue;
  public int influenceDuration;
  public int influenceRangeInTiles;
  public int dps;
  public int upgradeBuildingLevel;
  public String upgradePriceCurrency;
  public int upgradePriceValue;
  /**
   * Base times before clan boosts; read them through getTrainTime and getUpgradeTimeValue.
   */
  private int trainTimeBase; 
  private int upgradeTimeBase; 
  
  public int id = 0;
  
  public SpellData(JSONObject data) {  
	name = data.optString("name", "");
	spellType = data.optString("spell_type", "");
	// key comes from the "id" key and spellKey from "spell_id"; both default to "1".
	key = data.optString("id", "1");
	spellKey = data.optString("spell_id", "1");
	target = data.optString("target", "1");
	level = data.optInt("level", 1);
	trainTimeBase = data.optInt("train_time", 0);
	trainBuildingLevel = data.optInt("train_building_level", 1);
	capacity = data.optInt("capacity", 0);
	priceCurrency = data.optString("price_currency", "");
	priceValue = data.optInt("price_value", 0);
	influenceDuration = data.optInt("influence_duration", 0);
	influenceRangeInTiles = data.optInt("influence_range_in_tiles", 0);
	dps = data.optInt("dps", 0);
	upgradeBuildingLevel = data.optInt("upgrade_building_level", 1);
	setUpgradeTimeBase(data.optInt("upgrade_time", 0));
	upgradePriceCurrency = data.optString("upgrade_price_currency", "");
	upgradePriceValue = data.optInt("upgrade_price_value", 0);
	description = data.optString("description");
  }
  
  public int getUpgradeTimeValue () {
	  // A clan id of "0" means no clan, so the base upgrade time is returned unchanged.
	  if (!UserDataManager.getInstance().userData.getClanId().equals("0")){
		  ArrayList features = UserDataManager.getInstance().userData.clan.memberSlots;
			  // The first "spell_upgrade" boost with a known currency decides; others with an
			  // unknown currency are passed over.
			  for (int i = 0; i < features.size(); i++){
				  if (((ClanBoost)features.get(i)).boostType.equals("spell_upgrade")){
					  if (((ClanBoost)features.get(i)).boostCurrency.equals("percentage")){
						  // Integer percentage: base 90 with value 20 gives 90 - 1800/100 = 72.
						  return upgradeTimeBase - (upgradeTimeBase * ((ClanBoost)features.get(i)).boostValue / 100);
					  } else if (((ClanBoost)features.get(i)).boostCurrency.equals("value")){
						  // Flat reduction: base 90 with value 30 gives 60, with no lower bound.
						  return upgradeTimeBase - ((ClanBoost)features.get(i)).boostValue;
					  }
				  }	
			  }
	  }
	  // Reached with no clan or no matching boost.
	  return upgradeTimeBase;
  } 
	    
	public void setUpgradeTimeBase(int upgradeTime){
		this.upgradeTimeBase = upgradeTime;
	}  
	
	public int getTrainTime(){
	  if (!UserDataManager.getInstance().userData.getClanId().equals("0")){
		  ArrayList features = UserDataManager.getInstance().userData.clan.memberSlots;
			  for (int i = 0; i < features.size(); i++){
				  // Same rule for "spell_train" boosts, e.g. base 40 with a 25 percent boost gives
				  // 30.
				  if (((ClanBoost)features.get(i)).boostType.equals("spell_train")){
					  if (((ClanBoost)features.get(i)).boostCurrency.equals("percentage")){
						  return trainTimeBase - (trainTimeBase * ((ClanBoost)features.get(i)).boostValue / 100);
					  } else if (((ClanBoost)features.get(i)).boostCurrency.equals("value")){
						  return trainTimeBase - ((ClanBoost)features.get(i)).boostValue;
					  }
				  }	
			  }
	  }
	  // Reached with no clan or no matching boost.
	  return trainTimeBase;
  }   
}
