/*
 * Tests that FlattenedData turns a tree of tuple, list and leaf nodes into flat tuples. Builders
 * assemble a sample page, and the tests flatten it with several behaviour pairs. Each result is
 * rendered as one pipe-separated string over columns T, N, C and M. The tests also check that
 * tuples hold the tree's own leaf objects and that the XML form has one element per tuple.
 */
package com.eldatra.wrap.extract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Node;

public class FlattenedDataTest {
    /**
     * The three -1 arguments fill numeric constructor fields with a constant; these tests read
     * only name and content.
     */
    private static ExtractedNode leaf(String a_name, String a_content) {
        return new ExtractedNode(a_name, ExtractedNode.LEAF, -1, -1, a_content, -1);
    }

    /**
     * Rows are added in array order, and every expected table depends on that order.
     */
    private static ExtractedNode list(String a_name, ExtractedNode[] a_rows) {
        ExtractedNode l = new ExtractedNode(a_name, ExtractedNode.LIST);
        for (int i = 0; i < a_rows.length; i++) l.addChild(a_rows[i]);
        return l;
    }

    private static ExtractedNode row(ExtractedNode[] a_children) {
        ExtractedNode r = new ExtractedNode("row", ExtractedNode.TUPLE);
        for (int i = 0; i < a_children.length; i++) r.addChild(a_children[i]);
        return r;
    }

    /**
     * Kept in one static field so assertSame can prove the flattened tuple returns this exact
     * object, not an equal one.
     */
    private static final ExtractedNode T = leaf("T", "Shop");

    /** T, a list P of products (name N, nested list of colours C), a list S of shops (name M). */
    private static ExtractedNode page() {
        ExtractedNode root = new ExtractedNode("doc", ExtractedNode.TUPLE);
        root.addChild(T);
        root.addChild(list("P", new ExtractedNode[] {
            row(new ExtractedNode[] {leaf("N", "Widget"), list("CL", new ExtractedNode[] {
                row(new ExtractedNode[] {leaf("C", "red")}), row(new ExtractedNode[] {leaf("C", "blue")})})}),
            row(new ExtractedNode[] {leaf("N", "Gadget"), list("CL", new ExtractedNode[0])})}));
        root.addChild(list("S", new ExtractedNode[] {
            row(new ExtractedNode[] {leaf("M", "North")}), row(new ExtractedNode[] {leaf("M", "South")})}));
        return root;
    }

    /**
     * An absent column prints as nothing between pipes, so row 0 of the append result renders as
     * "|Shop|Widget|red||".
     */
    private static String table(FlattenedData a_fd) {
        StringBuffer sb = new StringBuffer();
        for (int r = 0; r < a_fd.size(); r++) {
            String[] cols = {"T", "N", "C", "M"};
            sb.append('|');
            for (int c = 0; c < cols.length; c++) {
                ExtractedNode n = a_fd.getTuple(r).getNode(cols[c]);
                sb.append(n == null ? "" : n.getContent()).append('|');
            }
        }
        return sb.toString();
    }

    @Test
    public void nestedListsFlattenIntoRowsOfTheOriginalLeaves() throws Exception {
        FlattenedData fd = FlattenedData.flatten(new Idt(page()));
        // APPEND + FIRST_ROW: the lists' rows one after the other, the page's leaves in row 0 only
        assertEquals("|Shop|Widget|red||" + "|||blue||" + "||Gadget|||" + "||||North|" + "||||South|", table(fd));
        assertSame(T, fd.getTuple(0).getNode("T"));
        // Only leaves become columns, so the list node P is not found in the tuple.
        assertNull(fd.getTuple(0).getNode("P"));

        org.w3c.dom.Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Node x = fd.toXmlNode("fd", doc);
        // Five children, one per tuple, matching the five rows of the table above.
        assertEquals(5, x.getChildNodes().getLength());
        assertEquals("Field:T=Shop", x.getFirstChild().getFirstChild().getNodeName() + ":"
                     + x.getFirstChild().getFirstChild().getAttributes().getNamedItem("name").getNodeValue()
                     + "=" + x.getFirstChild().getFirstChild().getTextContent());
    }

    /**
     * Row counts follow from the page: Widget's two colours plus Gadget's colourless row make
     * three product rows. Crossed with two shops they give six rows; zipped they give three, the
     * last without M.
     */
    @Test
    public void theBehavioursCombineSiblingListsAndTheTuplesLeaves() {
        // CROSS + REPEAT: every product row with every shop, the page's leaves everywhere
        assertEquals("|Shop|Widget|red|North||Shop|Widget|red|South||Shop|Widget|blue|North||Shop|Widget|blue|South|"
                     + "|Shop|Gadget||North||Shop|Gadget||South|", table(FlattenedData.flatten(page(), 1, 3)));
        // ZIP + REPEAT: row i of each list side by side
        assertEquals("|Shop|Widget|red|North||Shop|Widget|blue|South||Shop|Gadget|||",
                     table(FlattenedData.flatten(page(), 3, 3)));
        // APPEND + SEPARATE_ROW: a tuple's leaves form a row of their own
        assertEquals("|Shop||||" + "||Widget|||" + "|||red||" + "|||blue||" + "||Gadget|||" + "||||North|" + "||||South|",
                     table(FlattenedData.flatten(page(), 2, 2)));
    }
}
