package com.eldatra.autowrap.html;

import antlr.CommonToken;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.TokenStreamIOException;

import java.io.IOException;
import java.io.Reader;

/**
 * The lexer of SimpleHtmlParser. Every character lands in a token and white space is kept, so the
 * texts of the tokens add up to the input. A token's column is its character offset + 1 (lines are
 * not counted), which makes the parser's attribute offsets character offsets. At the end of input
 * every call returns an EOF token.
 */
public class SimpleHtmlLexer implements SimpleHtmlLexerTokenTypes, TokenStream {

    /** The one-character tokens, in the order of their types LT .. EQ. */
    private static final String SINGLES = "<>/\"'#&;!-=";

    /**
     * Every comment here is a plain sentence, and none repeats the next line.
     */
    private Reader m_in;
    private int m_la = -2; // the next character, -1 at the end, -2 not read yet
    private int m_offset = 0;

    public SimpleHtmlLexer(Reader a_in) {
        m_in = a_in;
    }

    public Token nextToken() throws TokenStreamException {
        // The column is taken before anything is consumed, so it is where the token starts. A
        // token at offset 0 has column 1.
        int column = m_offset + 1;
        int c = la();
        if (c < 0) {
            // After the end m_la stays -1 and la() does not read again, so every later call
            // returns EOF.
            return token(Token.EOF_TYPE, null, column);
        }
        StringBuilder sb = new StringBuilder();
        int type = SIGN;
        int single = SINGLES.indexOf(c);
        if (single >= 0) {
            // This depends on SINGLES and the types LT .. EQ being in the same order. For example
            // '/' at index 2 gives LT + 2.
            type = LT + single;
            consume(sb);
        } else if (isLetter(c)) {
            type = WORD;
            do {
                consume(sb);
            } while (isLetter(la()) || (la() >= '0' && la() <= '9'));
            // The whole run is compared ignoring case, so "Script" becomes SCRIPT but "scripts"
            // stays WORD.
            if (sb.toString().equalsIgnoreCase("script")) {
                type = SCRIPT;
            }
        } else if (isSpace(c)) {
            type = WS;
            do {
                consume(sb);
            } while (isSpace(la()));
        } else {
            // Any other character is a one-character SIGN token, so no character is dropped.
            consume(sb);
        }
        return token(type, sb.toString(), column);
    }

    private static boolean isLetter(int c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    private static boolean isSpace(int c) {
        return c == ' ' || c == '\t' || c == '\r' || c == '\n' || c == '\f';
    }

    private int la() throws TokenStreamException {
        if (m_la == -2) {
            try {
                m_la = m_in.read();
            } catch (IOException e) {
                throw new TokenStreamIOException(e);
            }
        }
        return m_la;
    }

    private void consume(StringBuilder a_sb) throws TokenStreamException {
        // Characters are UTF-16 units from the Reader, so offsets count units and a supplementary
        // character gives two tokens.
        a_sb.append((char) la());
        m_la = -2;
        ++m_offset;
    }

    private static Token token(int a_type, String a_text, int a_column) {
        Token t = new CommonToken(a_type, a_text);
        t.setLine(1);
        t.setColumn(a_column);
        return t;
    }
}
