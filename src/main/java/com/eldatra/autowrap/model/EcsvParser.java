/*
 * LL(1) recursive-descent parser over an ANTLR token stream that turns a bracketed table into
 * nested ArrayLists. table reads '[' then rows separated by ';' then ']', and row reads values
 * separated by ','. A value is either a literal String or a nested table, so a cell can hold a
 * whole table.
 */
package com.eldatra.autowrap.model;

import antlr.LLkParser;
import antlr.NoViableAltException;
import antlr.ParserSharedInputState;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenBuffer;
import antlr.TokenStream;
import antlr.TokenStreamException;

import java.util.ArrayList;

public class EcsvParser extends LLkParser implements EcsvParserTokenTypes {

	protected EcsvParser(TokenBuffer tokenBuf, int k) {
		super(tokenBuf, k);
		tokenNames = _tokenNames;
	}

	public EcsvParser(TokenBuffer tokenBuf) {
		this(tokenBuf, 1);
	}

	protected EcsvParser(TokenStream lexer, int k) {
		super(lexer, k);
		tokenNames = _tokenNames;
	}

	public EcsvParser(TokenStream lexer) {
		this(lexer, 1);
	}

	public EcsvParser(ParserSharedInputState state) {
		super(state, 1);
		tokenNames = _tokenNames;
	}

	public final ArrayList table() throws RecognitionException,
			TokenStreamException {
		ArrayList cols;

		cols = new ArrayList();

		match(LBRACK); {
			// An empty table '[]' takes the RBRACK branch and yields an empty list, while any
			// other leading token fails. The token sequence LBRACK BARE(a) COMMA BARE(b) SEMI
			// BARE(c) RBRACK gives [[a, b], [c]]; each entry in cols is one row list.
			switch (LA(1)) {
			case DOUBLEQUOTED:
			case SINGLEQUOTED:
			case BARE:
			case LBRACK: {
				Object r;
				r = row();
				cols.add(r);
				{
					while (LA(1) == SEMI) {
						match(SEMI);
						r = row();
						cols.add(r);
					}
				}
				break;
			}
			case RBRACK: {
				break;
			}
			default: {
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
		}
		match(RBRACK);
		return cols;
	}

	public final ArrayList row() throws RecognitionException,
			TokenStreamException {
		ArrayList vals;

		vals = new ArrayList();
		Object v;

		v = value();
		vals.add(v);
		{
			while (LA(1) == COMMA) {
				match(COMMA);
				v = value();
				vals.add(v);
			}
		}
		return vals;
	}

	public final Object value() throws RecognitionException,
			TokenStreamException {
		Object o = null;

		// One token of lookahead picks the branch: LBRACK recurses into table, and any literal
		// token becomes its String.
		switch (LA(1)) {
		case LBRACK: {
			o = table();
			break;
		}
		case DOUBLEQUOTED:
		case SINGLEQUOTED:
		case BARE: {
			o = literal();
			break;
		}
		default: {
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		return o;
	}

	public final String literal() throws RecognitionException,
			TokenStreamException {
		String str = null;

		Token b = null;
		Token d = null;
		Token s = null;

		switch (LA(1)) {
		case BARE: {
			b = LT(1);
			match(BARE);

			// The token's text is returned exactly as the lexer produced it.
			str = b.getText();

			break;
		}
		case DOUBLEQUOTED: {
			d = LT(1);
			match(DOUBLEQUOTED);

			str = d.getText();

			break;
		}
		case SINGLEQUOTED: {
			s = LT(1);
			match(SINGLEQUOTED);

			str = s.getText();

			break;
		}
		default: {
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		return str;
	}

	/**
	 * Indexed by token type, so entry 4 is LBRACK.
	 */
	public static final String[] _tokenNames = {
		"<0>",
		"EOF",
		"<2>",
		"NULL_TREE_LOOKAHEAD",
		"LBRACK",
		"SEMI",
		"RBRACK",
		"COMMA",
		"BARE",
		"DOUBLEQUOTED",
		"SINGLEQUOTED",
		"WS"
	};

}
