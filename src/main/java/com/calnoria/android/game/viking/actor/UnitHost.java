/*
 * Contract for a cell-based area that holds soldiers. It covers adding units, placing a trainer at
 * a column (returning the Tile used), and removing or clearing units. It also exposes count,
 * level, size in cells, position, centre and the CombatActor grid.
 */
package com.calnoria.android.game.viking.actor;

import garteto.actor2.CombatActor;
import garteto.model.Tile;
import garteto.unit.Soldier;

public interface UnitHost {
	public void addUnit(Soldier s);
	public Tile placeUnit(Soldier trainer, int col, boolean silent);
	public Tile placeUnit(Soldier trainer, int col, boolean animate, boolean silent);
	public void removeUnit(Soldier s);
	public void clear();
	public void setSpeed(float speed);
	public int getCount();
	public int getLevel();
	
	public int getWidthInCells();
	public int getHeightInCells();
	
	public float getX();
	public float getY();
	public float getCenterX();
	public float getCenterY();
	
	public boolean isEmpty();
	
	public CombatActor getGrid();
}
