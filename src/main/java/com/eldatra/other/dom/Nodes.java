package com.eldatra.other.dom;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/** XML text to DOM and back, without checked exceptions. */
public class Nodes {
    private Nodes() {
    }

    /** The node and its subtree as XML text, without an XML declaration or added whitespace. */
    public static String toString(Node a_n) {
        try {
            // The default transformer copies the node unchanged and does not indent, so the text
            // keeps exactly the whitespace the DOM holds.
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter out = new StringWriter();
            t.transform(new DOMSource(a_n), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            // The checked exception is wrapped so callers need no throws clause; the cause is kept
            // for the stack trace.
            throw new RuntimeException("cannot serialize node: " + e, e);
        }
    }

    /** Parses XML text (non-validating, namespace-unaware) to a Document. */
    public static Document parse(String a_xml) {
        try {
            // The factory defaults give a parser that neither validates nor resolves namespaces.
            // The text is read as characters, so an encoding named in the XML declaration is not
            // used for decoding.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(a_xml)));
        } catch (Exception e) {
            // Malformed XML ends here as a RuntimeException.
            throw new RuntimeException("cannot parse XML: " + e, e);
        }
    }
}
