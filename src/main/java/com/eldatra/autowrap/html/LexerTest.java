package com.eldatra.autowrap.html;

import antlr.Token;
import antlr.TokenStream;

import java.io.FileReader;

public class LexerTest
{
    public static void main(String[] args) throws Exception
    {
        TokenStream htmlLexer = Util.getLexer(new FileReader(args[0]));
        
        // These should really be determined programatically rather than from
        // a constant file name in a constant directory.
        String fn = new java.io.File(LexerTest.class.getResource("SimpleHtmlLexerTokenTypes.txt").toURI()).getPath();
        // Maps numeric token types back to their names, read from name=number lines.
        TokenTypesHelper types = new TokenTypesHelper(fn);
        
        Token tkn;
        // Stops at the EOF token or a null token, whichever comes first.
        while ((tkn = htmlLexer.nextToken()) != null && tkn.getType() != Token.EOF_TYPE)
        {
            System.out.println(tkn + "  ->  " + types.getTokenType(tkn.getType()));
        }
    }
}
