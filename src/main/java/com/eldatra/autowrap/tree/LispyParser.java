/*
 * Recursive-descent parser with one token of lookahead for parenthesized symbol lists, building a
 * BasicTreeNode per list or symbol. list expects LPAREN and a SYMBOL that becomes the node value,
 * then takes atoms while the next token is LPAREN or SYMBOL, then RPAREN; atom is a nested list or
 * a single SYMBOL leaf. On a RecognitionException each rule reports it, skips ahead through
 * recover, and returns whatever node it had, which may be null.
 */
package com.eldatra.autowrap.tree;

import antlr.LLkParser;
import antlr.NoViableAltException;
import antlr.ParserSharedInputState;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenBuffer;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.collections.impl.BitSet;

public class LispyParser extends antlr.LLkParser implements       LispyParserTokenTypes
 {

/**
 * k is the lookahead depth; the public constructors pass 1.
 */
protected LispyParser(TokenBuffer tokenBuf, int k) {
  super(tokenBuf,k);
  tokenNames = _tokenNames;
}

public LispyParser(TokenBuffer tokenBuf) {
  this(tokenBuf,1);
}

protected LispyParser(TokenStream lexer, int k) {
  super(lexer,k);
  tokenNames = _tokenNames;
}

public LispyParser(TokenStream lexer) {
  this(lexer,1);
}

public LispyParser(ParserSharedInputState state) {
  super(state,1);
  tokenNames = _tokenNames;
}

	public final BasicTreeNode  list() throws RecognitionException, TokenStreamException {
		BasicTreeNode n;
		
		Token  s = null;
		n = null;
		
		try {      // for error handling
			match(LPAREN);
			s = LT(1);
			match(SYMBOL);
			n = new BasicTreeNode(s.getText());
			{
			_loop10:
			do {
				if ((LA(1)==LPAREN||LA(1)==SYMBOL)) {
					BasicTreeNode a;
					a=atom();
					
					// A failed nested parse can return null, which is skipped instead of added.
					if (a != null) n.getChildren().add(a);
					
				}
				else {
					break _loop10;
				}
				
			} while (true);
			}
			match(RPAREN);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			recover(ex,_tokenSet_0);
		}
		return n;
	}
	
	public final BasicTreeNode  atom() throws RecognitionException, TokenStreamException {
		BasicTreeNode n;
		
		Token  s = null;
		n = null;
		
		try {      // for error handling
			switch ( LA(1)) {
			case LPAREN:
			{
				n=list();
				break;
			}
			case SYMBOL:
			{
				s = LT(1);
				match(SYMBOL);
				n = new BasicTreeNode(s.getText());
				break;
			}
			default:
			{
				// Any other token, such as RPAREN or EOF here, cannot start an atom.
				throw new NoViableAltException(LT(1), getFilename());
			}
			 }
		}
		catch (RecognitionException ex) {
			reportError(ex);
			recover(ex,_tokenSet_0);
		}
		return n;
	}
	

	/**
	 * Indexed by token type, so entry 4 is LPAREN as in LispyParserTokenTypes.
	 */
	public static final String[] _tokenNames = {
		"<0>",
		"EOF",
		"<2>",
		"NULL_TREE_LOOKAHEAD",
		"LPAREN",
		"SYMBOL",
		"RPAREN",
		"WS",
		"ALPHANUM"
	};
	
	private static final long[] mk_tokenSet_0() {
		long[] data = { 112L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_0 = new BitSet(mk_tokenSet_0());
	
}
