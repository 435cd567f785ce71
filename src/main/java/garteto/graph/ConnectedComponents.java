/*
 * Splits a graph into connected components by breadth-first search, consuming the graph's node
 * queue. Each outer pass takes one remaining node as a seed, expands through its neighbours, and
 * removes every node it reaches from the queue. For nodes A, B and C with only A–B linked, the
 * result is [[A, B], [C]]. An empty queue gives an empty list.
 */
package garteto.graph;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ConnectedComponents
{
    private Graph graph;
    
    public ConnectedComponents(final Graph graph) {
        this.graph = graph;
    }
    
    public List findComponents() {
        final Queue nodes = this.graph.getNodes();
        final List<List<? extends GraphNode>> list = new ArrayList<List<? extends GraphNode>>();
        while (nodes.size() > 0) {
            final GraphNode graphNode = (GraphNode)nodes.poll();
            final List<GraphNode> list2 = new ArrayList<GraphNode>();
            list2.add(graphNode);
            final Queue<GraphNode> queue = new LinkedList<GraphNode>();
            queue.add(graphNode);
            while (queue.size() > 0) {
                final GraphNode graphNode2 = queue.poll();
                final List<? extends GraphNode> neighbours = this.graph.getNeighbours(graphNode2);
                // This modifies the neighbour list itself, so getNeighbours must return a
                // modifiable list. Dropping nodes already in the component keeps them from being
                // queued again.
                neighbours.removeAll(list2);
                nodes.removeAll(neighbours);
                for (int i = 0; i < neighbours.size(); ++i) {
                    if (!list2.contains(neighbours.get(i))) {
                        list2.add((GraphNode)neighbours.get(i));
                    }
                }
                queue.addAll(neighbours);
            }
            list.add(list2);
        }
        return list;
    }
}
