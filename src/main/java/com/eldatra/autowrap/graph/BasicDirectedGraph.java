/*
 * Builds a labeled directed graph over arbitrary objects and writes it as text, with one vertex
 * line per node and one edge line per edge. Each added node gets a dense zero-based index in
 * insertion order. That index is kept with its label in m_nodes, while m_orderedNodes keeps the
 * same order for output. Edges refer to nodes only by these indices, so every endpoint must be
 * added with addNode before addEdge names it. The output numbers nodes from one.
 */
package com.eldatra.autowrap.graph;

import com.eldatra.learning.core.common.Pair;
import com.eldatra.learning.core.common.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// XXX treat 1-node graphs as a special case.

public class BasicDirectedGraph
{
    /**
     * Keys are matched by reference (==), not by equals, so two distinct but equal objects become
     * two separate nodes.
     */
    private IdentityHashMap m_nodes;        // Object->Pair(Integer, label)
    /**
     * Needed because IdentityHashMap iteration order is unspecified; this list fixes the order of
     * the vertex lines.
     */
    private List m_orderedNodes;            // Objects
    private Map m_edges;                    // Pair(Integer,Integer)->label

    public BasicDirectedGraph()
    {
        m_nodes = new IdentityHashMap();
        m_orderedNodes = new ArrayList();
        m_edges = new HashMap();
    }

    public void addNode(Object node, String label)
    {
        Pair p = (Pair) m_nodes.get(node);
        if (p == null)
        {
            // The new index is the current node count, so indices run 0..n-1 in insertion order;
            // adding a node again only replaces its label and keeps its index.
            p = new Pair(new Integer(m_nodes.size()), label);
            m_nodes.put(node, p);
            m_orderedNodes.add(node);
        }
        else
        {
            p.second = label;
        }
    }

    public void addEdge(Object from, Object to, String label)
    {
        Pair fromNode = (Pair) m_nodes.get(from);
        if (fromNode == null) throw new RuntimeException("from node not in graph.");
        Pair toNode = (Pair) m_nodes.get(to);
        if (toNode == null) throw new RuntimeException("to node not in graph.");
        // Self-loops are allowed; the key holds the two indices, not the node objects.
        m_edges.put(new Pair(fromNode.first, toNode.first), label);
    }

    public String toSubdueGraph()
    {
        StringBuffer sb = new StringBuffer();
        Iterator it = m_orderedNodes.iterator();
        while (it.hasNext())
        {
            Pair p = (Pair) m_nodes.get(it.next());
            sb.append("v ");
            // Indices are printed one-based: the first node added (index 0) appears as "v 1".
            sb.append(((Integer) p.first).intValue() + 1);
            sb.append(" ");
            sb.append(toSubdueLabel((String) p.second));    
            sb.append(Util.LINE_SEPARATOR);
        }

        // Edge lines come after all vertex lines, in HashMap iteration order, which is
        // unspecified.
        Iterator edgeIt = m_edges.entrySet().iterator();
        while (edgeIt.hasNext())
        {
            Map.Entry entry = (Map.Entry) edgeIt.next();
            Pair p = (Pair) entry.getKey();
            String label = toSubdueLabel((String) entry.getValue());
            sb.append("d ");
            sb.append(((Integer) p.first).intValue() + 1);
            sb.append(" ");
            sb.append(((Integer) p.second).intValue() + 1);
            sb.append(" ");
            sb.append(label);
            sb.append(Util.LINE_SEPARATOR);
        }

        return sb.toString();
    }

    /**
     * Wraps the label in double quotes, turning inner double quotes into single quotes and CR or
     * LF into spaces, so each label stays one quoted token on one line; e.g. a"b followed by a
     * newline becomes "a'b ". The label must not be null, since its length is read
     * unconditionally.
     */
    private static String toSubdueLabel(String in)
    {
        StringBuffer sb = new StringBuffer();
        sb.append('\"');
        for (int i = 0; i < in.length(); i++)
        {
            char c = in.charAt(i);
            if (c == '\"')
            {
                c = '\'';
            }
            else if (c == '\r' || c == '\n')
            {
                c = ' ';
            }
            sb.append(c);
        }
        sb.append('\"');
        return sb.toString();    
    }

    public static void main(String[] args) throws Exception
    {
        BasicDirectedGraph g = new BasicDirectedGraph();
        g.addNode("1", "a");
        g.addNode("2", "a");
        g.addNode("3", "a");
        g.addNode("4", "a");
        g.addNode("5", "a");
        g.addEdge("1", "2", "A");
        g.addEdge("2", "3", "A");
        g.addEdge("3", "4", "A");
        g.addEdge("4", "5", "A");
        g.addEdge("1", "5", "A");
        g.addEdge("2", "2", "B");
        g.addEdge("1", "3", "D");

        System.out.println(g.toSubdueGraph());
    }
}
