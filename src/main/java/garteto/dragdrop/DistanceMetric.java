/*
 * Lets the path search swap heuristics; each call also receives the map and the mover.
 */
package garteto.dragdrop;

/**
 * Distance estimate between two cells of a map, used as the path search heuristic.
 */
public interface DistanceMetric
{
	int squaredDistance(DropTarget target, DragSource source, int x1, int y1, int x2, int y2);
}
