/*
 * Converts tile-level search results into the sub-tile points that creatures walk, moves
 * building-local paths onto map coordinates, and measures straight distances between tiles. The
 * single instance is created on first use and keeps no state between calls, so each method works
 * only on its arguments.
 */
package garteto.battle;

import garteto.actor.Building;
import garteto.model.Tile;
import garteto.path.PathPoints;

/**
 * Turns searched paths into walking paths. Searches run on map tiles, while creatures walk on the
 * map's sub-tiles, two to a tile in each direction.
 */
public class PathFinder
{
	private static PathFinder instance;

	public static PathFinder getInstance()
	{
		if(instance == null)
			instance = new PathFinder();
		return instance;
	}

	/**
	 * Builds the sub-tile walk along a tile path, one sub-tile per step, from the path's first
	 * tile. Each tile of the path is entered at the same corner sub-tile as the tile first has
	 * (when it is given), so creatures starting side by side keep their lanes; with toCorner set
	 * they all use the tile's first sub-tile instead. first may be a sub-tile or a map tile (a
	 * soldier's target tile is either), so only its corner is taken, never its place.
	 */
	public PathPoints buildPath(PathPoints path, Tile first, boolean toCorner)
	{
		PathPoints walk = new PathPoints(path.size() * 2 + 1);
		if(path.size() == 0)
			return walk;
		// The corner is the parity of first's coordinates: for first at (7, 4) the offset is (1,
		// 0), so every path tile (tx, ty) is entered at sub-tile (2tx+1, 2ty).
		int offsetX = first == null || toCorner ? 0 : first.x % 2;
		int offsetY = first == null || toCorner ? 0 : first.y % 2;
		int x = path.getX(0) * 2 + offsetX;
		int y = path.getY(0) * 2 + offsetY;
		walk.add(x, y);
		for(int i = 0; i < path.size(); i++)
		{
			int targetX = path.getX(i) * 2 + offsetX;
			int targetY = path.getY(i) * 2 + offsetY;
			// Steps one sub-tile at a time, diagonally while both axes differ and then straight:
			// from (0, 0) to (4, 2) it adds (1, 1), (2, 2), (3, 2), (4, 2).
			while(x != targetX || y != targetY)
			{
				x += Integer.signum(targetX - x);
				y += Integer.signum(targetY - y);
				walk.add(x, y);
			}
		}
		return walk;
	}

	/**
	 * Moves a path from a building's local grid onto the map: local cell (0, 0) is offset cells up
	 * and left of the building's own tile.
	 */
	public PathPoints translatePath(PathPoints path, Building building, int offset)
	{
		PathPoints moved = new PathPoints(path.size());
		for(int i = 0; i < path.size(); i++)
			moved.add(building.data.gridX - offset + path.getX(i), building.data.gridY - offset + path.getY(i));
		return moved;
	}

	/**
	 * The straight distance between two tiles, in tiles.
	 */
	public float distance(Tile from, Tile to)
	{
		int dx = to.x - from.x;
		int dy = to.y - from.y;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
