/*
 * Parses each htm or html file under the directory given as the first argument, dumping every
 * parse tree unless the gui system property is true. The first failure ends the run with exit
 * status 1.
 */
package com.eldatra.autowrap.html;

import antlr.ASTFactory;
import antlr.CommonAST;
import antlr.DumpASTVisitor;
import antlr.MismatchedTokenException;
import antlr.collections.AST;

import com.eldatra.learning.core.common.TypedProperties;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.Iterator;

public class ParserTest
{
    public static void main(String[] args)
    {
        try
        {
            Iterator it = com.eldatra.learning.core.common.Util.recursiveFileIterator(args[0]);
            while (it.hasNext())
            {
                File f = (File) it.next();
                if (!f.getName().endsWith("htm") && !f.getName().endsWith("html")) continue;
                System.err.println(f);
                parseFromReader(new FileReader(f));
            }
        }
        catch (MismatchedTokenException e)
        {
            System.err.println(e);
            System.err.println(e.token);
            System.exit(1);
        }
        catch (Exception e)
        {
            // Any other failure prints its class and a stack trace before exiting.
            System.err.println(e.getClass());
            e.printStackTrace();
            System.exit(1);
        }
    }

    public static void parseFromReader(Reader r) throws Exception
    {
        AST ast = Util.parse(r);
        if (TypedProperties.getSystemProperties().getPropertyAsBoolean("gui"))
        {
            ASTFactory factory = new ASTFactory();
            CommonAST root = (CommonAST) factory.create(0, "ROOT");
            root.addChild(ast);
        }
        else
        {
            DumpASTVisitor visitor = new DumpASTVisitor();
            // Prints the tree starting at the root returned by the parser.
            visitor.visit(ast);
        }
    }
}
