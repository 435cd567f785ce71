/*
 * Keeps a battle's spawn entries: spawns recorded by queueSpawn go to pendingSpawns, which toJson
 * serializes, while the spawns list is what SpawnTickListener plays back. startTimer begins a
 * chain of timers: after a start delay of 6, SpawnStartListener builds the playback timer of
 * length delay, and a further timer lets SpawnEndListener start it. stopTimer and finish tear that
 * timer down.
 */
package garteto.battle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.calnoria.android.game.viking.VikingGame;

import garteto.model.Soldier;
import garteto.model.SpawnEntry;
import garteto.model.Tile;
import garteto.util.ActionTimer;

public class SpawnScheduler {
	private static SpawnScheduler instance = null;
	
	private ArrayList pendingSpawns = new ArrayList();
	ArrayList spawns = new ArrayList();
	ActionTimer timer;
	int delay = 0;
	/**
	 * Playback clock in milliseconds; SpawnTickListener advances it, stopTimer clears it, and it
	 * is compared against each entry's time.
	 */
	float elapsed = 0;
	
	public static SpawnScheduler getInstance() {
		if (instance == null) {
			instance = new SpawnScheduler();
		}
		return instance;
	}
	public SpawnScheduler() { }
	
	public ArrayList getSpawns() {
		return spawns;
	}

	/**
	 * Leaves timer and elapsed untouched; call stopTimer as well to halt any playback.
	 */
	public void reset() {
		pendingSpawns = new ArrayList();
		spawns = new ArrayList();
	}
	
	public void startTimer() {
		// Drops the playback timer from a previous run so that two timers never tick the same
		// spawns list.
		if (timer != null) {
			VikingGame.getInstance().removeUpdateable(timer);
			timer = null;
		}
		// The start delay is only registered with the game, not kept in timer
		ActionTimer startDelay = new ActionTimer(6, false, true, new SpawnStartListener(this));
		VikingGame.getInstance().addUpdateable(startDelay);
	}
	
	public void stopTimer() {
		if (timer != null) {
			timer.reset();
			VikingGame.getInstance().removeUpdateable(timer);
			timer = null;
			elapsed = 0;
		}
	}
	
	public void finish() {
		stopTimer();
		BattleController.instance.endBattle();
	}
	
	public void queueSpawn(Soldier soldier, Tile tile) {
		// The level is looked up by soldier.maxLevel, the same value stored as the entry's type
		// id; unboxing throws if no level is stored for it.
		int level = (Integer)UserDataManager.getInstance().getStats().soldierLevels.get(soldier.maxLevel);
		// The time is in milliseconds since the battle started, matching the clock
		// SpawnTickListener compares against during playback.
		long time = System.currentTimeMillis() - BattleController.instance.getStartTime();
		SpawnEntry entry = new SpawnEntry(soldier.maxLevel,level,tile.x,tile.y,time,true);
		pendingSpawns.add(entry);
	}
	
	public String toJson() {
		JSONArray spawns = new JSONArray();
		try {
			int i = 0;
			for (i = 0; i < pendingSpawns.size(); i++) {
				SpawnEntry spawnEntry = (SpawnEntry)pendingSpawns.get(i);
				JSONObject entry = new JSONObject();
				entry.put("t_id", spawnEntry.typeId);  		// type_id
				entry.put("l", spawnEntry.level);  			// lvl
				entry.put("x", spawnEntry.x);  				// x
				entry.put("y", spawnEntry.y);  				// y
				entry.put("t", spawnEntry.time);  			// time
				entry.put("s", spawnEntry.soldier);  		// soldier
				spawns.put(entry);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return spawns.toString();
	}
}
