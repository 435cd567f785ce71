/*
 * A plain record of one battle deployment, filled by a single constructor.
 */
package garteto.model;

/**
 * One deployment made in a battle: a soldier (or, with soldier false, a spell) of a type and
 * level, put at tile x, y, time ms after the battle started. spawned marks an entry already
 * played back.
 */
public class SpawnEntry {
	public String typeId;
	public int level;
	public int x;
	public int y;
	public long time;
	public boolean soldier;
	public boolean spawned;

	/**
	 * spawned is not a parameter, so every new entry starts false, not yet played back.
	 */
	public SpawnEntry(String typeId, int level, int x, int y, long time, boolean soldier) {
		this.typeId = typeId;
		this.level = level;
		this.x = x;
		this.y = y;
		this.time = time;
		this.soldier = soldier;
	}
}
