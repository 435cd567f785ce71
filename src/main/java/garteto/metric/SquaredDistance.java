/*
 * Drag-and-drop metric that returns the squared distance between two points and ignores the target
 * and source.
 */
package garteto.metric;

import garteto.dragdrop.DistanceMetric;
import garteto.dragdrop.DragSource;
import garteto.dragdrop.DropTarget;

public class SquaredDistance implements DistanceMetric
{
  @Override
  public int squaredDistance(DropTarget target, DragSource source, int x1, int y1, int x2, int y2)
  {
    int dx = x2 - x1;
    int dy = y2 - y1;
    // From (1,2) to (4,6): 9 + 16 = 25. A coordinate difference above 46340 overflows int.
    return dx * dx + dy * dy;
  }
}
