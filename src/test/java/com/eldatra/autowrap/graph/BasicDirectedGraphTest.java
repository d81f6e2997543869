/*
 * Checks the Subdue text format of BasicDirectedGraph. Vertices print as "v id \"label\"" numbered
 * from 1 in insertion order, and edges print as "d from to \"label\"". The demo graph from main
 * has five vertices, all labeled "a". A hand-built graph shows how re-added nodes and edges and
 * special characters in labels are handled.
 */
package com.eldatra.autowrap.graph;

import static org.junit.Assert.*;

import java.util.Arrays;

import com.eldatra.autowrap.common.MainOut;
import org.junit.Test;

public class BasicDirectedGraphTest {
    @Test
    public void printsDemoGraphInSubdueFormat() throws Exception {
        String[] lines = MainOut.run(BasicDirectedGraph.class).split("\n");
        assertEquals(Arrays.asList("v 1 \"a\"", "v 2 \"a\"", "v 3 \"a\"", "v 4 \"a\"", "v 5 \"a\""),
            Arrays.asList(lines).subList(0, 5));
        String[] edges = Arrays.copyOfRange(lines, 5, lines.length);
        // Edge lines are sorted before comparing, so their print order is not part of the check.
        Arrays.sort(edges);
        assertEquals(Arrays.asList("d 1 2 \"A\"", "d 1 3 \"D\"", "d 1 5 \"A\"", "d 2 2 \"B\"", "d 2 3 \"A\"",
            "d 3 4 \"A\"", "d 4 5 \"A\""), Arrays.asList(edges));
    }

    @Test
    public void relabelsNodesAndEdgesByValue() throws Exception {
        BasicDirectedGraph g = new BasicDirectedGraph();
        g.addNode("x", "first");
        g.addNode("y", "say \"hi\"\n");
        // Adding "x" again relabels vertex 1 instead of creating a new one. Likewise the second
        // x→y edge replaces the first, leaving only e2.
        g.addNode("x", "second");
        g.addEdge("x", "y", "e1");
        g.addEdge("x", "y", "e2");
        String ls = System.getProperty("line.separator");
        // toSubdueGraph ends lines with the platform separator. The quotes in a label become
        // single quotes and the newline becomes a space.
        assertEquals("v 1 \"second\"" + ls + "v 2 \"say 'hi' \"" + ls + "d 1 2 \"e2\"" + ls, g.toSubdueGraph());
        try {
            // An edge to the unknown node "z" must throw a RuntimeException with the exact
            // message.
            g.addEdge("x", "z", "e");
            fail();
        } catch (RuntimeException e) {
            assertEquals("to node not in graph.", e.getMessage());
        }
    }
}
