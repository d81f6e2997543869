/*
 * Walks every file under the directory given as the first argument. For each file whose name ends
 * in htm or html, it prints the name to stderr and each anchor of its parse tree to stdout.
 */
package com.eldatra.autowrap.html;

import antlr.collections.AST;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.Iterator;

public class Links
{
    public static void main(String[] args) throws Exception
    {
        Iterator it = com.eldatra.learning.core.common.Util.recursiveFileIterator(args[0]);
        while (it.hasNext())
        {
            File f = (File) it.next();
            // The suffix test has no dot, so any name ending in those letters passes.
            if (!f.getName().endsWith("htm") && !f.getName().endsWith("html")) continue;
            System.err.println(f);
            showLinks(new FileReader(f));
        }
    }
    
    public static void showLinks(Reader r) throws Exception
    {
        AST ast = Util.parse(r);
        Iterator it = Util.getAnchors(ast).iterator();
        while (it.hasNext())
        {
            Anchor anchor = (Anchor) it.next();
            System.out.println(anchor);
        }
    }
}
