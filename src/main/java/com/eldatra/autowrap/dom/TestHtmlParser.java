/*
 * Fetches the document named by the first argument, writes its content to out.html as UTF-8, then
 * parses that content with htmlparser using the document's own charset and prints the resulting
 * node tree. fetch builds and sends the request; dump walks the parsed node list and writes each
 * node through printIndent.
 */
package com.eldatra.autowrap.dom;

import com.eldatra.common.util.javax.Files;
import com.eldatra.wrap.document.main.Document;
import com.eldatra.wrap.document.request.DocumentRequestException;
import com.eldatra.wrap.document.request.RequestDeclaration;

import java.util.Iterator;
import java.util.Vector;

import org.htmlparser.Attribute;
import org.htmlparser.Node;
import org.htmlparser.Parser;
import org.htmlparser.Tag;
import org.htmlparser.util.NodeList;

/**
 * Fetch a document, save its content to out.html, and dump its parse tree.
 */
public class TestHtmlParser {
    static Document fetch(String urlStr)
        throws DocumentRequestException {

        RequestDeclaration rq = RequestDeclaration.newInstance(urlStr);
        return rq.makeRequest().getDocument();
    }


    /**
     * Prints the "> " marker and then one space per level, so depth 2 gives "> " followed by two
     * spaces.
     */
    static void printIndent(int indent) {
        System.out.print("> ");
        for (int j=0; j<indent; ++j) {
            System.out.print(" ");
        }
    }


    static void dump(int indent, Tag tag) {
        printIndent(indent);
        System.out.println("tag: " + tag.getRawTagName());

        // Get its attrs.
        Vector attrs = tag.getAttributesEx();
        Iterator iterator = attrs.iterator();
        while (iterator.hasNext()) {
            Attribute attr = (Attribute)iterator.next();
            printIndent(indent);
            System.out.println(attr.getName() + " = " + attr.getRawValue());
        }
    }

    /**
     * Walks depth first, printing each node's text with its start and end positions, and recurses
     * into its children one level deeper until a node has no children.
     */
    static void dump(int indent, NodeList nl) {
        for (int i=0; i<nl.size(); ++i) {
            Node node = nl.elementAt(i);
            printIndent(indent);
            System.out.println("text: " + node.getText() + " " + node.getStartPosition() + " " + node.getEndPosition());
            NodeList children = node.getChildren();
            if (children != null) {
                dump(indent+1, children);
            }
        }
    }


    public static void main(String[] args)
        throws Exception {

        // args[0] must exist, so an empty argument list throws here.
        Document doc = fetch(args[0]);
        Parser parser = Parser.createParser(doc.getContent(), doc.getCharset());
        Files.replaceContents("out.html", doc.getContent(), "UTF-8");
        NodeList nl = parser.parse(null);
        dump(0, nl);
    }
}
