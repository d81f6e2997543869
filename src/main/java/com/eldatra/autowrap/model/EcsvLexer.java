package com.eldatra.autowrap.model;

import antlr.CommonToken;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.TokenStreamIOException;
import antlr.TokenStreamRecognitionException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * The lexer of EcsvParser: <code>[ ; ] ,</code>, bare values (runs of any other characters but
 * quotes and white space), and "double" or 'single' quoted values, whose tokens hold the text between
 * the quotes. White space between tokens is skipped. At the end of input every call returns an EOF token.
 */
public class EcsvLexer implements EcsvParserTokenTypes, TokenStream {

    /** The one-character tokens, in the order of their types LBRACK .. COMMA. */
    private static final String SINGLES = "[;],";

    private Reader m_in;
    private int m_la = -2; // the next character, -1 at the end, -2 not read yet
    private int m_line = 1;
    private int m_column = 1;

    public EcsvLexer(InputStream a_in) {
        // No charset is given, so the platform default charset decodes the bytes.
        m_in = new InputStreamReader(a_in);
    }

    public Token nextToken() throws TokenStreamException {
        // White space is skipped before line and column are taken, so a token's position is its
        // first character.
        while (isSpace(la())) {
            consume(null);
        }
        int line = m_line;
        int column = m_column;
        int c = la();
        StringBuilder sb = new StringBuilder();
        int type;
        if (c < 0) {
            // At the end m_la stays -1, so every later call returns EOF again, with null text.
            type = Token.EOF_TYPE;
        } else if (SINGLES.indexOf(c) >= 0) {
            // This depends on SINGLES and the types LBRACK .. COMMA being in the same order.
            type = LBRACK + SINGLES.indexOf(c);
            consume(sb);
        } else if (c == '"' || c == '\'') {
            type = c == '"' ? DOUBLEQUOTED : SINGLEQUOTED;
            // The quotes are not kept, and there is no escape. A value holds the other quote kind
            // ("it's" gives it's) but never its own; "" gives empty text.
            consume(null);
            while (la() != c) {
                if (la() < 0) {
                    // The error reports the line and column of the opening quote.
                    throw new TokenStreamRecognitionException(
                        new RecognitionException("unterminated quoted value", null, line, column));
                }
                consume(sb);
            }
            consume(null);
        } else {
            type = BARE;
            do {
                consume(sb);
            } while (la() >= 0 && SINGLES.indexOf(la()) < 0 && la() != '"' && la() != '\'' && !isSpace(la()));
        }
        Token t = new CommonToken(type, type == Token.EOF_TYPE ? null : sb.toString());
        t.setLine(line);
        t.setColumn(column);
        return t;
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

    /** Moves past the next character, adding it to <code>a_sb</code> unless that is null. */
    private void consume(StringBuilder a_sb) throws TokenStreamException {
        if (a_sb != null) {
            a_sb.append((char) la());
        }
        // Only '\n' starts a line, so "\r\n" counts as one line break; '\r' just moves the column.
        if (la() == '\n') {
            m_line++;
            m_column = 1;
        } else {
            m_column++;
        }
        m_la = -2;
    }
}
