/*
 * Gives the grid's size and a blocking test for cell x, y that can differ by mover.
 */
package garteto.dragdrop;

/**
 * A grid of cells that a path can be searched on.
 */
public interface DropTarget
{
	int getGridWidth();

	int getGridHeight();

	/**
	 * True when the cell (x, y) blocks the mover. With wallToWall set, walls do not block.
	 */
	boolean isObstacle(DragSource source, int x, int y, boolean wallToWall);
}
