/*
 * Minimal directed-graph contract: add nodes, then edges carrying an object label.
 */
package com.eldatra.autowrap.graph;

public interface DirectedGraph
{
    public void addNode(Object node);
    public void addEdge(Object from, Object to, Object label);
}
