/*
 * Shows the area around one building as a small DropTarget grid, so a path finder can route units
 * around that building in local coordinates. A local cell maps to the stage map by an offset. The
 * footprint always blocks, a cell off the stage map is open, and any other cell blocks as the
 * stage map says.
 */
package garteto.path;

import garteto.actor.Building;
import garteto.dragdrop.DragSource;
import garteto.dragdrop.DropTarget;
import garteto.game.GameStage;

/**
 * A small grid around one building: the building's footprint plus a ring of border cells on every
 * side. Cell (0, 0) lies border cells up and left of the building's own cell. The footprint blocks,
 * and so does every cell that the stage's map blocks.
 */
public class PathGrid implements DropTarget
{
	private int width;
	private int height;
	private int border;
	private Building building;
	private GameStage stage;

	public PathGrid(int width, int height, int border, Building building, GameStage stage)
	{
		this.width = width;
		this.height = height;
		this.border = border;
		this.building = building;
		this.stage = stage;
	}

	@Override
	public int getGridWidth()
	{
		return width;
	}

	@Override
	public int getGridHeight()
	{
		return height;
	}

	@Override
	public boolean isObstacle(DragSource source, int x, int y, boolean wallToWall)
	{
		// With border 2 and a 3x3 building, local x and y from 2 to 4 make up the footprint.
		if(x >= border && x < border + building.data.widthInTiles && y >= border && y < border + building.data.heightInTiles)
			return true;
		// Local (0,0) is border cells up and left of the building's origin: gridX 10, border 2 and
		// local x 0 give map x 8.
		int mapX = building.data.gridX - border + x;
		int mapY = building.data.gridY - border + y;
		// Cells beyond the stage map count as free, not blocked.
		if(mapX < 0 || mapY < 0 || mapX >= stage.mapActor.getGridWidth() || mapY >= stage.mapActor.getGridHeight())
			return false;
		return stage.mapActor.isObstacle(source, mapX, mapY, wallToWall);
	}
}
