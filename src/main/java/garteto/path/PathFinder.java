/*
 * Runs A* over a DropTarget grid for one mover and returns the cells from start to target as
 * PathPoints, or null. Cells come from getCells, a grid matching the map's current size that is
 * kept across searches. Each search raises searchId, and open() resets a cell only when this
 * search first touches it. The open list is a plain list scanned for the lowest cost plus
 * heuristic. A straight step costs 1 and a diagonal one √2, and the heuristic is the root of the
 * metric's squared distance. Only the overload with an explicit limit is synchronized, and the
 * other one calls it.
 */
package garteto.path;

import java.util.ArrayList;

import garteto.dragdrop.DistanceMetric;
import garteto.dragdrop.DragSource;
import garteto.dragdrop.DropTarget;
import garteto.metric.SquaredDistance;

/**
 * A* search over a DropTarget map. A path may take at most maxSearchDistance steps; diagonal steps
 * are allowed only when the finder was made with allowDiagMovement, and never across the corner of
 * an obstacle. Searches are synchronized, because the battle searches on its own thread.
 */
public class PathFinder
{
	private DropTarget map;
	private int maxSearchDistance;
	private boolean allowDiagMovement;
	/**
	 * Supplies the squared distance that findPath roots to get the heuristic.
	 */
	private DistanceMetric metric = new SquaredDistance();
	/**
	 * Lazily sized to the map by getCells and kept between searches; the per-search state inside
	 * is reset through open().
	 */
	private Cell[][] cells;
	/**
	 * Raised once per search; a cell whose searchId differs holds stale state from an earlier
	 * search.
	 */
	private int searchId;

	public PathFinder(DropTarget map, int maxSearchDistance, boolean allowDiagMovement)
	{
		this.map = map;
		this.maxSearchDistance = maxSearchDistance;
		this.allowDiagMovement = allowDiagMovement;
	}

	/**
	 * The search cells, one per map cell, sized as the map is now.
	 */
	public Cell[][] getCells()
	{
		int width = map.getGridWidth();
		int height = map.getGridHeight();
		// Rebuilt only when the map's width or height differs from the array; a zero-width map
		// never reads cells[0]. A rebuild discards all cell state, which searches reset by id
		// anyway.
		if(cells == null || cells.length != width || (width > 0 && cells[0].length != height))
		{
			cells = new Cell[width][height];
			for(int x = 0; x < width; x++)
				for(int y = 0; y < height; y++)
					cells[x][y] = new Cell(x, y);
		}
		return cells;
	}

	public PathPoints findPath(DragSource mover, int sx, int sy, int tx, int ty, boolean wallToWall)
	{
		return findPath(mover, sx, sy, tx, ty, wallToWall, maxSearchDistance);
	}

	/**
	 * Returns the cells from (sx, sy) to (tx, ty), both included, or null when the target is
	 * blocked or cannot be reached within the step limit. A limit of 0 or less keeps the finder's
	 * own limit.
	 */
	public synchronized PathPoints findPath(DragSource mover, int sx, int sy, int tx, int ty, boolean wallToWall, int limit)
	{
		if(limit <= 0)
			limit = maxSearchDistance;
		Cell[][] grid = getCells();
		// Only the target is checked for being blocked. The start cell is not, so a mover standing
		// on a blocked cell can still leave it.
		if(!inside(sx, sy) || !inside(tx, ty) || map.isObstacle(mover, tx, ty, wallToWall))
			return null;

		// A new id makes every cell stale at once, so the grid never has to be cleared between
		// searches.
		searchId++;
		Cell start = open(grid[sx][sy]);
		Cell target = grid[tx][ty];
		start.cost = 0;
		start.depth = 0;
		ArrayList<Cell> openList = new ArrayList<Cell>();
		openList.add(start);
		start.inOpen = true;

		while(!openList.isEmpty())
		{
			// Picks the open cell with the lowest cost plus heuristic; on a tie the one earlier in
			// the list stays. Each pick costs a full pass over the list.
			Cell current = openList.get(0);
			for(int i = 1; i < openList.size(); i++)
			{
				if(openList.get(i).cost + openList.get(i).heuristic < current.cost + current.heuristic)
					current = openList.get(i);
			}
			// The loop stops when the target is picked, not when it is first reached, so its cost
			// and parent are final.
			if(current == target)
				break;
			openList.remove(current);
			current.inOpen = false;
			current.closed = true;
			// A cell at the limit is closed but not expanded, so no path has more than limit
			// steps: limit 3 gives at most 4 points.
			if(current.depth >= limit)
				continue;

			for(int dx = -1; dx <= 1; dx++)
			{
				for(int dy = -1; dy <= 1; dy++)
				{
					if(dx == 0 && dy == 0)
						continue;
					boolean diagonal = dx != 0 && dy != 0;
					if(diagonal && !allowDiagMovement)
						continue;
					int nx = current.x + dx;
					int ny = current.y + dy;
					if(!inside(nx, ny) || map.isObstacle(mover, nx, ny, wallToWall))
						continue;
					// From (2,2) to (3,3), both (3,2) and (2,3) must be free, so a diagonal never
					// squeezes past an obstacle's corner.
					if(diagonal && (map.isObstacle(mover, current.x + dx, current.y, wallToWall) || map.isObstacle(mover, current.x, current.y + dy, wallToWall)))
						continue;
					Cell next = open(grid[nx][ny]);
					if(next.closed)
						continue;
					// Diagonal steps cost √2 and straight ones cost 1, matching
					// PathPoints.getLength.
					float cost = current.cost + (diagonal ? 1.4142135f : 1f);
					// A cell is given this route when it is first seen or when this route is
					// cheaper. A cheaper route also resets depth, which is what the limit counts.
					if(!next.inOpen || cost < next.cost)
					{
						next.cost = cost;
						next.depth = current.depth + 1;
						next.parent = current;
						next.heuristic = (float) Math.sqrt(metric.squaredDistance(map, mover, nx, ny, tx, ty));
						if(!next.inOpen)
						{
							next.inOpen = true;
							openList.add(next);
						}
					}
				}
			}
		}

		// A target this search never reached has an old searchId or no parent. When start equals
		// target, the break above leaves parent null and a one-point path follows.
		if(target != start && (target.searchId != searchId || target.parent == null))
			return null;

		// depth counts steps, so there are depth + 1 points. The parent chain runs from target
		// back to start, so the arrays are filled from the end.
		int length = target.depth + 1;
		int[] xs = new int[length];
		int[] ys = new int[length];
		Cell cell = target;
		for(int i = length - 1; i >= 0; i--)
		{
			xs[i] = cell.x;
			ys[i] = cell.y;
			cell = cell.parent;
		}
		PathPoints path = new PathPoints(length);
		for(int i = 0; i < length; i++)
			path.add(xs[i], ys[i]);
		return path;
	}

	private boolean inside(int x, int y)
	{
		return x >= 0 && y >= 0 && x < map.getGridWidth() && y < map.getGridHeight();
	}

	// Cells keep the id of the search that last touched them, so each search starts them afresh.
	private Cell open(Cell cell)
	{
		if(cell.searchId != searchId)
		{
			cell.searchId = searchId;
			cell.parent = null;
			cell.closed = false;
			cell.inOpen = false;
			cell.cost = 0;
			cell.heuristic = 0;
			cell.depth = 0;
		}
		return cell;
	}

	/**
	 * Search state for one map cell; only x and y are fixed, and the other fields belong to the
	 * search named by searchId.
	 */
	public static class Cell
	{
		public final int x;
		public final int y;
		Cell parent;
		float cost;
		float heuristic;
		int depth;
		boolean closed;
		boolean inOpen;
		int searchId;

		Cell(int x, int y)
		{
			this.x = x;
			this.y = y;
		}
	}
}
