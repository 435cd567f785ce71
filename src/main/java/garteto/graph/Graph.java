/*
 * Minimal graph contract: a queue of nodes plus each node's neighbour list.
 */
package garteto.graph;

import java.util.List;
import java.util.Queue;

public interface Graph
{
    List getNeighbours(final GraphNode node);
    
    Queue getNodes();
}
