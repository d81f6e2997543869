package com.eldatra.other.dom;

import static org.junit.Assert.*;

import org.apache.xerces.dom.DocumentImpl;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class NodesTest {
    @Test
    public void detachedNodeRoundTrips() {
        Document owner = new DocumentImpl();
        Element e = owner.createElement("AutoWrapperTemplate");
        e.appendChild(owner.createTextNode("AQID<&>"));
        String xml = Nodes.toString(e);
        assertEquals("<AutoWrapperTemplate>AQID&lt;&amp;&gt;</AutoWrapperTemplate>", xml);
        Document d = Nodes.parse(xml);
        assertEquals("AutoWrapperTemplate", d.getFirstChild().getNodeName());
        assertEquals("AQID<&>", d.getFirstChild().getFirstChild().getNodeValue());
        try {
            Nodes.parse("<a>");
            fail();
        } catch (RuntimeException ex) {
        }
    }
}
