/*
 * Flattens an HTML parse tree into a list of HtmlTokens in depth-first pre-order, translating each
 * parser token type into an HtmlToken category; ANTLR errors are rethrown as ParseException.
 */
package com.eldatra.autowrap.html;

import antlr.ANTLRException;
import antlr.collections.AST;

import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ASTToken
{
    public static List tokenizeFlat(Reader r) throws ParseException
    {
        List tokens = new ArrayList();
        try
        {
            AST ast = Util.parse(r);
            // Used as a stack: the sibling is pushed before the child, so a node's whole subtree
            // is emitted before its next sibling. E.g. root A with children B and C and next
            // sibling D yields A, B, C, D.
            LinkedList pending = new LinkedList();
            pending.addFirst(ast);
            while(!pending.isEmpty())
            {
                ast = (AST) pending.removeFirst();
                HtmlToken tkn = new HtmlToken(ast.getText(), HtmlTokenTypeFromAntlrTokenType(ast.getType()));
                tokens.add(tkn);

                AST sibling = ast.getNextSibling();
                if (sibling != null) pending.addFirst(sibling);
                AST child = ast.getFirstChild();
                if (child != null) pending.addFirst(child);
            }
            return tokens;
        }
        catch (ANTLRException e)
        {
            throw new ParseException(e);
        }
    }

    /**
     * Comment and script text both become TEXTBLOB; every other type, words and whitespace
     * included, falls back to TEXT.
     */
    public static int HtmlTokenTypeFromAntlrTokenType(int type)
    {
        switch(type)
        {
            case SimpleHtmlParserTokenTypes.OTAG:
                return HtmlToken.TYPE_OTAG;
            case SimpleHtmlParserTokenTypes.ATTR:
                return HtmlToken.TYPE_ATTRNAME;
            case SimpleHtmlParserTokenTypes.CTAG:
                return HtmlToken.TYPE_CTAG;
            case SimpleHtmlParserTokenTypes.COMMENTTEXT:
            case SimpleHtmlParserTokenTypes.SCRIPTTEXT:
                return HtmlToken.TYPE_TEXTBLOB;
            default:
                return HtmlToken.TYPE_TEXT;
        }
    }

    /**
     * Prints the flat token list of the file named by the first argument.
     */
    public static void main(String[] args) throws Exception
    {
        System.out.println(com.eldatra.learning.core.common.Util.listToMultiLineString(tokenizeFlat(new FileReader(args[0]))));
    }

}
