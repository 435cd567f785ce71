/*
 * Marker interface with no methods, used for the nodes of a Graph.
 */
package garteto.graph;

public interface GraphNode
{
}
