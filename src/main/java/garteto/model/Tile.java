/*
 * Represents one map grid cell used as a graph node, with its coordinates, walkability,
 * visibility, owner, drawn actor and sprite. Soldiers register as listeners on a tile; the list is
 * created on the first add and holds each soldier only once.
 */
package garteto.model;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.calnoria.android.game.viking.actor.TintedRegionImage;

import garteto.graph.GraphNode;
import garteto.unit.Soldier;

import java.util.ArrayList;
import java.util.List;

public class Tile implements GraphNode
{
	public int x;
	public int y;
	
	public int state = 0;
	
	public boolean walkable = true;
	public boolean visible = true;
	/**
	 * Starts at -1 until an owner is set.
	 */
	public int ownerId = -1;
	
	public Actor view;
	public TintedRegionImage sprite;
	public float width;
	public float height;
	
	private List listeners;
	
	public void addListener(Soldier soldier)
	{
		if (listeners == null)
			listeners = new ArrayList();
		if (!listeners.contains(soldier))
			this.listeners.add(soldier);
	}
	
	/**
	 * Returns null until the first addListener call, and otherwise the live list rather than a
	 * copy.
	 */
	public List getListeners(){
		return listeners;
	}
	
	public String toString()
	{
		// Prints the coordinates, e.g. x 3 and y 5 give [3,5].
		return "[" + x + "," + y + "]";
	}
	
	public void removeListener(Soldier soldier)
	{
		if (this.listeners != null)
			this.listeners.remove(soldier);
	}
}
