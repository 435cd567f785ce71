/*
 * Holds one village's state parsed from server JSON: buildings (items), trained soldiers and
 * spells, training and spell queues, upgrade levels and destroyed buildings. loadFromJson fills
 * these collections and routes each building through addItem, so the collectors, storages and
 * castle views stay in step with items; removeItem undoes the same routing. In mode 1 it also
 * registers two ActionTimers, whose callbacks ItemTimerCallback and RefreshCallback count down
 * building state-change times and run GameStage refreshes while needsRefresh is set. The query
 * methods scan items or soldiers linearly. distributeLoot and distributeAmount rewrite
 * collectedAmount across the resource buildings.
 */
package garteto.model;

import android.util.SparseArray;

import com.calnoria.viking.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import garteto.battle.GamePreferences;
import garteto.game.GameStage;
import garteto.spellqueue.SpellQueue;
import garteto.spellqueue.TrainingQueue;
import garteto.util.ActionTimer;
import garteto.util.GameState;

import com.calnoria.android.game.viking.VikingGame;
import com.taldetor.android.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cage
{ 
	public String name;
	public String userId;
	public String cageId;
	public int soldierCapacity;
	public ArrayList soldiers;
	public ArrayList spells;
	public ArrayList units;
	/**
	 * Every building, in load order. collectors and storages hold subsets of the same Item2
	 * objects, so add and remove buildings through addItem and removeItem to keep all three
	 * matching.
	 */
	public ArrayList items;
	public ArrayList collectors;
	public ArrayList storages;
	public HashMap itemPaths;
	public HashMap soldierTrainings;
	public HashMap spellTrainings;
	/**
	 * Keyed by the type_id string from soldier_upgrade_data; the value is that entry's l level.
	 */
	public HashMap<String, Integer> soldierLevels;
	/**
	 * Keyed by the spell_id string from spell_upgrade_data; the value is that entry's l level.
	 */
	public HashMap<String, Integer> spellLevels;
	public String soldierUpgradeId;
	public int soldierUpgradeLeftTime;
	public String spellUpgradeId;
	public int spellUpgradeLeftTime;
	/**
	 * Ids read as strings from destroyed_buildings.
	 */
	public List destroyedBuildings;
	/**
	 * The last castle passed to addItem; null after any castle item is removed.
	 */
	public Item2 castle;
	public boolean isLoaded;
	public boolean isResLoaded;
	/**
	 * RefreshCallback reads this flag and clears it; nothing in this class sets it true.
	 */
	public boolean needsRefresh;
	private ActionTimer itemTimer;
	private ActionTimer refreshTimer;
	/**
	 * Maps the trained type_id to its count, from trained_soldier_data.
	 */
	public SparseArray trainedSoldierCounts;
	public ArrayList pendingUnits;
	public long loadTime;
	/**
	 * Creates empty collections, so the query methods and addItem work before any load; nothing is
	 * parsed and no timers start.
	 */
	public Cage()
	{
		soldiers = new ArrayList(); 
		spells = new ArrayList(); 
		units = new ArrayList(); 
		items = new ArrayList();
		collectors = new ArrayList();
		storages = new ArrayList();
		itemPaths = new HashMap();
		soldierTrainings = new HashMap();
		spellTrainings = new HashMap();
		soldierLevels = new HashMap();
		spellLevels = new HashMap();
		destroyedBuildings = new ArrayList();
		trainedSoldierCounts = new SparseArray();
		pendingUnits = new ArrayList();
	}
	
	
	/**
	 * Builds the same empty collections first, because loadFromJson only appends to them and never
	 * creates them.
	 */
	public Cage(JSONObject jsonData)
	{
		soldiers = new ArrayList(); 
		spells = new ArrayList(); 
		units = new ArrayList(); 
		items = new ArrayList();
		collectors = new ArrayList();
		storages = new ArrayList();
		itemPaths = new HashMap();
		soldierTrainings = new HashMap();
		spellTrainings = new HashMap();
		soldierLevels = new HashMap();
		spellLevels = new HashMap();
		destroyedBuildings = new ArrayList();
		trainedSoldierCounts = new SparseArray();
		pendingUnits = new ArrayList();
		loadFromJson(jsonData);
	}
	
	/**
	 * Appends to the existing collections without clearing them, so a second call on the same Cage
	 * adds its buildings and soldiers again. A JSONException is logged and ends the parse where it
	 * occurred, and whatever was added before it stays. isLoaded is set before anything is read,
	 * so it is true even after a failed parse.
	 */
	public void loadFromJson(JSONObject jsonData)
	{
		try 
		{				
			isLoaded = true;
			// When this village's data arrived, in seconds.
			loadTime = System.currentTimeMillis() / 1000;
			// A missing or empty name falls back to the world_name string resource, and the
			// literal text null becomes Vikings.
			name = (jsonData.optString("name", "").equals("")) ? VikingGame.getInstance().activity.getResources().getString(R.string.world_name) : jsonData.optString("name", "");
			if(name.equals("null"))
				name = "Vikings";
			// user_id and user_cage_id are required: getString throws JSONException when either is
			// missing, and the parse ends there.
			userId = jsonData.getString("user_id");
			cageId = jsonData.getString("user_cage_id");
			// Mode 1 sends items as an array of objects, each parsed by the Item2 constructor.
			// Other modes send one parallel array per column, all indexed by the same row.
			if (GameState.defaultMode == 1)
			{
				JSONArray jsonItems = jsonData.getJSONArray("items");
				for (int i = 0; i < jsonItems.length(); ++i) 
				{
					JSONObject building = (JSONObject)jsonItems.get(i);	 
					addItem(new Item2(building));
				}
			}
			else
			{
				// Every column except claim_amount, claim_period and state_change_time is
				// required; getJSONArray throws when one is absent.
				JSONObject items = jsonData.getJSONObject("items");		
				JSONArray user_item_idArray = items.getJSONArray("user_item_id");
				JSONArray item_idArray = items.getJSONArray("item_id");
				JSONArray positionArray = items.getJSONArray("position");
				JSONArray user_cage_idArray = items.getJSONArray("user_cage_id");
				JSONArray collected_amountArray = items.getJSONArray("collected_amount");
				JSONArray max_claim_amountArray = items.getJSONArray("max_claim_amount");
				JSONArray claim_typeArray = items.getJSONArray("claim_type");
				JSONArray claim_amountArray = items.has("claim_amount") ? items.getJSONArray("claim_amount") : null;
				JSONArray claim_periodArray = null;
				if(items.has("claim_period"))
					claim_periodArray = items.getJSONArray("claim_period");
				JSONArray typeArray = items.getJSONArray("type");
				JSONArray type_idArray = items.getJSONArray("type_id");
				JSONArray pack_idArray = items.getJSONArray("pack_id");
				JSONArray width_in_tilesArray = items.getJSONArray("width_in_tiles");
				JSONArray height_in_tilesArray = items.getJSONArray("height_in_tiles");
				JSONArray cover_areaArray = items.getJSONArray("cover_area");
				JSONArray defend_areaArray = items.getJSONArray("defend_area");
				JSONArray min_rangeArray = items.getJSONArray("min_range");
				JSONArray max_rangeArray = items.getJSONArray("max_range");
				JSONArray defend_rangeArray = items.getJSONArray("defend_range");
				JSONArray targetArray = items.getJSONArray("target");
				JSONArray target_typeArray = items.getJSONArray("target_type");
				JSONArray state_hpArray = items.getJSONArray("state_hp");
				JSONArray stateArray = items.getJSONArray("state");
				JSONArray state_dpsArray = items.getJSONArray("state_dps");
				JSONArray state_shoot_speedArray = items.getJSONArray("state_shoot_speed");
				JSONArray state_change_timeArray = null;
				if(items.has("state_change_time"))
					state_change_timeArray = items.getJSONArray("state_change_time");

				// The row count comes from user_item_id. When another column is shorter, the
				// missing rows get its default (empty string, none or zero) through optString,
				// optInt and optDouble.
				for (int i = 0; i < user_item_idArray.length(); ++i) 
				{
					Item2 building = new Item2();

					building.userItemId = user_item_idArray.optString(i, "");
					building.itemId = item_idArray.optString(i, "");
					String position = positionArray.optString(i, "");
					// each part of the position is a "key:value" pair
					String[] parts = position.split(",");
					// Only the value after the first colon of each part is read, and keys are
					// ignored. A first value of 1 gives flipped false and any other value gives
					// true, so parts with values 1, 12 and 7 give an unflipped building at grid
					// 12, 7. A position with fewer than three parts, or with a non-numeric value,
					// throws ArrayIndexOutOfBoundsException or NumberFormatException, and the
					// JSONException catch does not handle these.
					building.flipped = !parts[0].split(":")[1].equals("1");
					building.gridX = Integer.parseInt(parts[1].split(":")[1]);
					building.gridY = Integer.parseInt(parts[2].split(":")[1]);
					building.startX = (int)building.gridX;
					building.startY = (int)building.gridY;
					building.hasPosition = true;
					building.userCageId = user_cage_idArray.optString(i, "");
					building.collectedAmount = collected_amountArray.optInt(i, 0);
					building.maxClaimAmount = max_claim_amountArray.optInt(i, (int)0);
					building.claimType = claim_typeArray.optString(i, "none");
					// hasClaim is false only for none, which is also the value a missing row gets.
					building.hasClaim = !building.claimType.equals("none");
					
					if(claim_amountArray != null)
						building.claimAmount = claim_amountArray.optInt(i, (int)0);
					if(claim_periodArray != null)
					{	
						building.setClaimPeriod(claim_periodArray.optInt(i, (int)0));
					}

					building.type = typeArray.optString(i, "");
					building.typeId = type_idArray.optInt(i, (int)0);
					building.packId = pack_idArray.optString(i, "");
					building.widthInTiles = width_in_tilesArray.optInt(i, (int)0);
					building.heightInTiles = height_in_tilesArray.optInt(i, (int)0);
					building.coverArea = cover_areaArray.optInt(i, (int)0);
					building.defendArea = defend_areaArray.optInt(i, (int)0);
					building.minRange = min_rangeArray.optInt(i, (int)0);
					building.maxRange = max_rangeArray.optInt(i, (int)0);
					building.defendRange = defend_rangeArray.optInt(i, 0);
					building.target = targetArray.optString(i, "");
					building.targetType = target_typeArray.optString(i, "");
					building.stateHp = state_hpArray.optInt(i, (int) 0);
					// Each building starts at full health: currentHp is set to the loaded stateHp.
					building.currentHp = building.stateHp;
					building.stateDps = (float)state_dpsArray.optDouble(i, (double)0.0f);
					building.stateShootSpeed = (float)state_shoot_speedArray.optDouble(i, (double)0.0f);
					building.state = stateArray.optInt(i, (int)0);

					if(state_change_timeArray != null)
						building.stateChangeTime = state_change_timeArray.optInt(i, (int)0);
					// addItem is used instead of items.add so that collectors, storages and castle
					// are updated too.
					addItem(building);
				}
			}
			// Soldiers, spells, queues and levels are read only in mode 1, and only mode 1 starts
			// the two timers.
			if(GameState.defaultMode == 1)
			{
				if(jsonData.has("soldier_data"))
				{
					JSONArray jsonBirdData = jsonData.getJSONArray("soldier_data");
					for(int i = 0; i < jsonBirdData.length(); i++)
					{
						JSONObject birdDataJson = jsonBirdData.getJSONObject(i);
						String uiId = birdDataJson.optString("ui_id", "0");
						JSONArray birdArray = birdDataJson.getJSONArray("soldiers");
						for(int j = 0; j < birdArray.length(); j++)
						{
							JSONObject bData = birdArray.getJSONObject(j);
							int count = bData.optInt("count", 0);				
							// Each entry stands for count identical soldiers. A count of 3 adds
							// three separate Soldier objects, all tagged with the group's ui_id,
							// and a missing count adds none.
							for(int a = 0; a < count; a++)
							{
								Soldier b = new Soldier(bData);
								b.uiId = uiId;
								soldiers.add(b);
							}
						}
					}
				}
				
				if(jsonData.has("soldier_train_data"))
				{
					JSONArray soldierTrainingArray = jsonData.getJSONArray("soldier_train_data");
					for(int i = 0; i < soldierTrainingArray.length(); i++)
					{
						JSONObject trainingJson = soldierTrainingArray.getJSONObject(i);
						String uiId = trainingJson.optString("ui_id", "0");
						// An is_paused of 0, or a missing is_paused, maps to status 2; any other
						// value maps to 1.
						int status = (trainingJson.optInt("is_paused", 0) == 0) ? 2 : 1;
						JSONArray birdsJson = trainingJson.getJSONArray("soldiers");
						ArrayList soldierTrData = new ArrayList();
						for(int j = 0; j < birdsJson.length(); j++)
						{
							SoldierSlot td = new SoldierSlot(birdsJson.getJSONObject(j));
							soldierTrData.add(td);
						}
						TrainingQueue tq = new TrainingQueue(trainingJson.optLong("left_time", 0), soldierTrData, uiId, status);
						// Queues are keyed by ui_id, so a later entry with the same ui_id replaces
						// the earlier queue.
						soldierTrainings.put(uiId, tq);
					}
				}
				
				if(jsonData.has("soldier_upgrade_data"))
				{
					JSONObject soldierUpgradeJson = jsonData.getJSONObject("soldier_upgrade_data");
					String currentSoldierUpgradeId = soldierUpgradeJson.optString("current_upgrade_id", "0");
					soldierUpgradeId = currentSoldierUpgradeId;
					soldierUpgradeLeftTime = soldierUpgradeJson.optInt("left_time", 0);
					JSONArray soldierLevelsJson = soldierUpgradeJson.getJSONArray("levels");
					for(int i = 0; i < soldierLevelsJson.length(); i++)
					{
						JSONObject levelJson = soldierLevelsJson.getJSONObject(i);
						// A level entry without type_id counts as type 1, and one without l counts
						// as level 1. When a type id repeats, the last level is kept.
						String typeId = levelJson.optString("type_id", "1");
						int level = levelJson.optInt("l", 1);
						soldierLevels.put(typeId, level);
					}
				}
				
				if(jsonData.has("spell_data"))
				{
					JSONArray jsonSpellData = jsonData.getJSONArray("spell_data");
					for(int i = 0; i < jsonSpellData.length(); i++)
					{
						JSONObject spellDataJson = jsonSpellData.getJSONObject(i);
						String uiId = spellDataJson.optString("ui_id", "0");
						int status = (spellDataJson.optInt("is_paused", 0) == 0) ? 2 : 1;
						JSONArray spellArray = spellDataJson.getJSONArray("spells");
						ArrayList spellList = new ArrayList();
						for(int j = 0; j < spellArray.length(); j++)
						{
							JSONObject spellJson = spellArray.getJSONObject(j);
							SpellSlot sp = new SpellSlot(spellJson);
							spellList.add(sp);
							
							// Besides its SpellSlot in the queue, each spell entry adds count
							// SpellRef objects to spells, so spells holds one reference for each
							// counted spell across all queues.
							int count = spellJson.optInt("count", (int)0);
							for(int a = 0; a < count; a++)
							{
								SpellRef ss = new SpellRef(spellJson.optString("spell_id", "1"), uiId);
								spells.add(ss);
							}
						}
						SpellQueue sq = new SpellQueue(spellDataJson.optInt("left_time", 0), spellList, uiId, status);
						spellTrainings.put(uiId, sq);
					}
				}
				
				if(jsonData.has("spell_upgrade_data"))
				{
					JSONObject spellUpgradeJson = jsonData.getJSONObject("spell_upgrade_data");
					String currentSpellUpgradeId = spellUpgradeJson.optString("current_upgrade_id", "0");
					spellUpgradeId = currentSpellUpgradeId;
					spellUpgradeLeftTime = spellUpgradeJson.optInt("left_time", 0);
					JSONArray spellLevelsJson = spellUpgradeJson.getJSONArray("levels");
					for(int i = 0; i < spellLevelsJson.length(); i++)
					{
						JSONObject levelJson = spellLevelsJson.getJSONObject(i);
						String spellId = levelJson.optString("spell_id", "1");
						int level = levelJson.optInt("l", 1);
						spellLevels.put(spellId, level);
					}
				}
				
				if(jsonData.has("trained_soldier_data"))
				{
					JSONArray trainedSoldiersJson = jsonData.getJSONArray("trained_soldier_data");
					for(int i = 0; i < trainedSoldiersJson.length(); i++)
					{
						JSONObject trainedJson = trainedSoldiersJson.getJSONObject(i);
						// optInt without a default gives 0 for a missing type_id or count, and a
						// repeated type_id overwrites the earlier count.
						trainedSoldierCounts.put(trainedJson.optInt("type_id"), trainedJson.optInt("count"));
					}
				}
				// A JSON null for destroyed_buildings is skipped. has alone returns true for it,
				// and getJSONArray would then throw.
				if(jsonData.has("destroyed_buildings") && !jsonData.isNull("destroyed_buildings"))
				{
					JSONArray destroyedJson = jsonData.getJSONArray("destroyed_buildings");
					for(int i = 0; i < destroyedJson.length(); i++)
					{
						destroyedBuildings.add(destroyedJson.getString(i));
					}
					// An empty array leaves the preference flag as it was; this class only ever
					// sets the flag to true.
					if(destroyedBuildings.size() != 0)
					{
						GamePreferences.getInstance().setBuildingsDestroyed(true);
					}
				}
				
				// Both timers are registered only after everything above has been parsed.
				startItemTimer();
				startRefreshTimer();
			}
		}
		catch (JSONException e) 
		{
			Logger.error("error in parsing cage json", e);
			e.printStackTrace(); 
		}
	}
	
	/**
	 * Starts from 0, so a base without barracks gives 0.
	 */
	public int maxBarracksLevel()
	{
		int maxLevel = 0;
		for(int i = 0; i < items.size(); i++)
		{
			// state serves as the building level here; an equal or lower state keeps the current
			// maximum.
			if(((Item2)items.get(i)).type.equals("barrack") && ((Item2)items.get(i)).state > maxLevel)
				maxLevel = ((Item2)items.get(i)).state;
		}
		return maxLevel;
	}
	
	/**
	 * Same seeding as maxBarracksLevel: a base without spell buildings gives 0.
	 */
	public int maxSpellBuildingLevel()
	{
		int maxLevel = 0;
		for(int i = 0; i < items.size(); i++)
		{
			if(((Item2)items.get(i)).type.equals("spell_building") && ((Item2)items.get(i)).state > maxLevel)
				maxLevel = ((Item2)items.get(i)).state;
		}
		return maxLevel;
	}
	
	/**
	 * Sums capacity over camp items only; with no camps the result is 0.
	 */
	public int campCapacity()
	{
		int capacity = 0;
		for(int i = 0; i < items.size(); i++)
		{
			if(((Item2)items.get(i)).type.equals("camp"))
				capacity += ((Item2)items.get(i)).capacity;
		}
		return capacity;
	}
	
	public int itemCount()
	{
		return items != null ? items.size() : 0;
	}
	
	/**
	 * Adds up each soldier's housing capacity from its data, and gives 0 for a null list.
	 */
	public int totalSoldierHousing()
	{
		int count = 0;
		if(soldiers != null)
		{
			for(int i = 0; i < soldiers.size(); i++)
			{
				count += ((Soldier)soldiers.get(i)).getData().capacity;
			}
		}
		return count;
	}
	
	/**
	 * The housing the army takes: trained soldiers and those waiting in the barracks queues.
	 */
	public int getSoldierLimit()
	{
		int count = totalSoldierHousing();
		Iterator queues = soldierTrainings.values().iterator();
		while(queues.hasNext())
		{
			TrainingQueue queue = (TrainingQueue)queues.next();
			// Each queue adds cost minus remainingCost, so a queue with cost 20 and remainingCost
			// 5 adds 15.
			count += queue.cost - queue.remainingCost;
		}
		return count;
	}
	
	/**
	 * Trained soldiers of this type id.
	 */
	public int countCreaturesById(int typeId)
	{
		int count = 0;
		for(int i = 0; i < soldiers.size(); i++)
		{
			// Compares Soldier.maxLevel with the decimal form of typeId, so typeId 4 matches "4"
			// but not "04".
			if(((Soldier)soldiers.get(i)).maxLevel.equals(String.valueOf(typeId)))
				count++;
		}
		return count;
	}

	public int countItemsByType(String itemType)
	{
		int count = 0;
		for(int i = 0; i < items.size(); i++)
		{
			// The type string must match exactly.
			if(((Item2)items.get(i)).type.equals(itemType))
				count++;
		}
		return count;
	}
	
	/**
	 * Matches on userItemId, not itemId, and returns the first match, or null when there is none.
	 */
	public Item2 findItemById(String itemId)
	{
		for(int i = 0; i < items.size(); i++)
		{
			if(((Item2)items.get(i)).userItemId.equals(itemId))
				return (Item2)items.get(i);
		}
		return null;
	}
	
	public int countItemsByIdAndLevel(int itemId, int level)
	{
		int count = 0;
		for(int i = 0; i < items.size(); i++)
		{
			// itemId is compared with the decimal string of the argument, and state counts as the
			// level. Buildings at or above level are counted, so level 0 counts each building with
			// that id whose state is not negative.
			if(((Item2)items.get(i)).itemId.equals(String.valueOf(itemId)) && ((Item2)items.get(i)).state >= level)
				count++;
		}
		return count;
	}
	
	public int countItemsById(int itemId)
	{
		int count = 0;
		if(items != null)
		{
			for(int i = 0; i < items.size(); i++)
			{
				// Each itemId is parsed, so an itemId that isn't a decimal integer (such as the
				// empty default the column parser stores) throws NumberFormatException. Unlike
				// countItemsByIdAndLevel, "07" matches 7 here.
				if(Integer.parseInt(((Item2)items.get(i)).itemId) == itemId)
					count++;
			}
		}
		return count;
	}
	
	public int getUpgradeCount(int itemId)
	{
		// Reads GameStage's buildings-by-type index under the decimal itemId rather than this
		// cage's items, so it needs GameStage.instance set and that key present.
		ArrayList buildings = (ArrayList)GameStage.instance.getBuildingsByType().get(String.valueOf(itemId));
		return buildings.size();
	}
	
	public void startItemTimer()
	{
		// Each call builds and registers a new timer and overwrites itemTimer. Its
		// ItemTimerCallback counts down stateChangeTime on this cage's items.
		itemTimer = new ActionTimer(1.0f, true, true, new ItemTimerCallback(this));
		VikingGame.getInstance().addUpdateable(itemTimer);
	}
	
	public void startRefreshTimer()
	{
		// RefreshCallback does its work only on firings when needsRefresh is set.
		refreshTimer = new ActionTimer(5.0f, true, true, new RefreshCallback(this));
		VikingGame.getInstance().addUpdateable(refreshTimer);
	}
	
	public void addItem(Item2 b)
	{
		// coin_collect and elixir_collect join collectors; coin_storage, elixir_storage and castle
		// join storages. A castle also becomes the castle field, replacing any earlier one.
		items.add(b);
		if(b.type.equals("coin_collect") || b.type.equals("elixir_collect"))
		{
			collectors.add(b);
		}
		if(b.type.equals("coin_storage") || b.type.equals("elixir_storage") || b.type.equals("castle"))
		{
			storages.add(b);
		}
		
		if(b.type.equals("castle"))
		{
			castle = b;
		}
	}
	
	public void removeItem(Item2 b)
	{
		// Mirrors addItem. Removing any castle item sets the castle field to null, whichever
		// castle object the field holds.
		items.remove(b);
		if(b.type.equals("coin_collect") || b.type.equals("elixir_collect"))
		{
			collectors.remove(b);
		}
		
		if(b.type.equals("coin_storage") || b.type.equals("elixir_storage") || b.type.equals("castle"))
		{
			storages.remove(b);
		}
		
		if(b.type.equals("castle"))
		{
			castle = null;
		}
	}
	
	@Override
	public String toString() 
	{
		String s = ""; 
		s+= (new StringBuilder(" isResLoaded: ").append(isResLoaded)).append(" isLoaded: ").append(isLoaded).append(" itemsPaths: ").append(itemPaths.toString()).append(" birdDataListcount: ").append(soldiers.size()).append(" itemDataList: ").append(items.size()).append(" userCageId").append(cageId);
		return s;
	}
	
	public void distributeLoot(LootSource lootSource)
	{
		// Fresh lists are built because distributeAmount removes capped buildings from the list it
		// receives; collectors and storages themselves stay intact.
		ArrayList dirtyDepots = new ArrayList();
		ArrayList dirtyStorages = new ArrayList();
		for(int i = 0; i < collectors.size(); i++)
		{
			// Buildings are sorted by claimType alone, whatever their type: money goes to the coin
			// list, elixir to the other list, and any other claim type is left untouched.
			if(((Item2)collectors.get(i)).claimType.equals("money"))
			{
				dirtyDepots.add(collectors.get(i));
				continue;
			}
			if(((Item2)collectors.get(i)).claimType.equals("elixir"))
			{
				dirtyStorages.add(collectors.get(i));
			}
		}

		for(int i = 0; i < storages.size(); i++)
		{
			if(((Item2)storages.get(i)).claimType.equals("money"))
			{
				dirtyDepots.add(storages.get(i));
				continue;
			}
			if(((Item2)storages.get(i)).claimType.equals("elixir"))
			{
				dirtyStorages.add(storages.get(i));
			}
		}

		// distributeAmount replaces each chosen building's collectedAmount instead of adding to
		// it.
		distributeAmount(dirtyDepots, lootSource.coins);
		distributeAmount(dirtyStorages, lootSource.elixir);
	}
	
	/**
	 * A campaign level played before keeps only what earlier raids left: the result's looted
	 * elixir (third) and coins (fourth) come off the level's collectors and storages.
	 */
	public void applyResult(IntQuad result)
	{
		LootSource lootSource = new LootSource();
		// Example: money buildings hold 5000 in total and result.fourth is 1200, so 3800 coins are
		// spread back. A loot above the total clamps to 0, which empties those buildings.
		lootSource.coins = Math.max(totalCollected("money") - result.fourth, 0);
		lootSource.elixir = Math.max(totalCollected("elixir") - result.third, 0);
		distributeLoot(lootSource);
	}
	
	private int totalCollected(String claimType)
	{
		// Sums collectedAmount over every item with that claimType, not only over collectors and
		// storages.
		int amount = 0;
		for(int i = 0; i < items.size(); i++)
		{
			if(((Item2)items.get(i)).claimType.equals(claimType))
				amount += ((Item2)items.get(i)).collectedAmount;
		}
		return amount;
	}
	
	// Spreads the amount evenly over the buildings; a building that can hold less than its share
	// gets its max claim amount and the rest is spread again over the others.
	public void distributeAmount(ArrayList ArrayList, int amount)
	{
		// An empty list returns at the first check, before any division, so nothing divides by
		// zero.
		int remaining = ArrayList.size();
		int i = 0;
		do
		{
			if(i >= ArrayList.size())
			{
				return;
			}
			
			// remaining equals the number of buildings from i onward, so it is never zero here.
			// Integer division leaves the remainder to the last building: 10 over three uncapped
			// buildings gives 3, 3 and 4.
			int count = amount / remaining;
		    int maxClaim = ((Item2)ArrayList.get(i)).maxClaimAmount;
		    if( maxClaim < count)
		    {
		        ((Item2)ArrayList.get(i)).collectedAmount = ((Item2)ArrayList.get(i)).maxClaimAmount;
		        // The capped building leaves the list and the pass restarts at index 0. The shares
		        // already given to earlier buildings go back into amount and are dealt again over
		        // the smaller list. Example: caps of 300 and 100 with 400 to share. The first gets
		        // 200, the second is capped at 100, the 200 returns, and the restart gives the
		        // first 300.
		        amount -= maxClaim;
		        for(int j = 0; j < i; j++)
		            amount += ((Item2)ArrayList.get(j)).collectedAmount;
		        // This removes from the caller's list, so after the call the list holds only the
		        // buildings that were not capped.
		        ArrayList.remove(i);
		        remaining = ArrayList.size();
		        i = -1;
		    }
		    else 
		    {
		    	((Item2)ArrayList.get(i)).collectedAmount = count;
		        amount -= count;
		        remaining--;
		    }
			i++;
			
		}while(true);
	}

	/**
	 * Holds a pack id, a fromEmbed flag and a folder; nothing in this class reads it.
	 */
	public static class Option
	{
		public String packId;
		public boolean fromEmbed;
		public String folder;
		

		public Option()
		{
		}
	}	
}
