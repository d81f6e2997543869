// $ANTLR 2.7.7 (20060906): "Query.g" -> "QueryParser.java"$

package com.eldatra.common.parsers.booleanexpr;

import antlr.TokenBuffer;
import antlr.TokenStreamException;
import antlr.TokenStreamIOException;
import antlr.ANTLRException;
import antlr.LLkParser;
import antlr.Token;
import antlr.TokenStream;
import antlr.RecognitionException;
import antlr.NoViableAltException;
import antlr.MismatchedTokenException;
import antlr.SemanticException;
import antlr.ParserSharedInputState;
import antlr.collections.impl.BitSet;
import antlr.collections.AST;
import java.util.Hashtable;
import antlr.ASTFactory;
import antlr.ASTPair;
import antlr.collections.impl.ASTArray;

/**
 * Boolean conditions over named values: comparisons name=value joined by and, or, not and parentheses,
 * e.g. <code>countryId=fr and not (name=Lima or elev=300)</code>.
 * The tree has the operator at the root and its operands as children.
 */
public class QueryParser extends antlr.LLkParser       implements QueryParserTokenTypes
 {

/**
 * k is the number of lookahead tokens; the public constructors use 1, which the grammar needs
 * since each choice is made on the next token alone. tokenNames feeds error messages, and with the
 * null class map the factory builds every node from its default node class.
 */
protected QueryParser(TokenBuffer tokenBuf, int k) {
  super(tokenBuf,k);
  tokenNames = _tokenNames;
  buildTokenTypeASTClassMap();
  astFactory = new ASTFactory(getTokenTypeToASTClassMap());
}

public QueryParser(TokenBuffer tokenBuf) {
  this(tokenBuf,1);
}

protected QueryParser(TokenStream lexer, int k) {
  super(lexer,k);
  tokenNames = _tokenNames;
  buildTokenTypeASTClassMap();
  astFactory = new ASTFactory(getTokenTypeToASTClassMap());
}

public QueryParser(TokenStream lexer) {
  this(lexer,1);
}

public QueryParser(ParserSharedInputState state) {
  super(state,1);
  tokenNames = _tokenNames;
  buildTokenTypeASTClassMap();
  astFactory = new ASTFactory(getTokenTypeToASTClassMap());
}

	/**
	 * Entry point: parses one orexpr and then requires EOF, so trailing input such as "a=b c=d"
	 * raises MismatchedTokenException instead of being ignored. The finished tree is left in
	 * returnAST.
	 */
	public final void boolexpr() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST boolexpr_AST = null;
		
		orexpr();
		astFactory.addASTChild(currentAST, returnAST);
		match(Token.EOF_TYPE);
		boolexpr_AST = (AST)currentAST.root;
		returnAST = boolexpr_AST;
	}
	
	public final void orexpr() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST orexpr_AST = null;
		
		andexpr();
		astFactory.addASTChild(currentAST, returnAST);
		{
		_loop4:
		do {
			// Each "or" becomes the root over the tree built so far, so "a=1 or b=2 or c=3" gives
			// or(or(a=1, b=2), c=3); "and" binds tighter because the operands come from andexpr.
			if ((LA(1)==LITERAL_or)) {
				AST tmp2_AST = null;
				tmp2_AST = astFactory.create(LT(1));
				astFactory.makeASTRoot(currentAST, tmp2_AST);
				match(LITERAL_or);
				andexpr();
				astFactory.addASTChild(currentAST, returnAST);
			}
			else {
				break _loop4;
			}
			
		} while (true);
		}
		orexpr_AST = (AST)currentAST.root;
		returnAST = orexpr_AST;
	}
	
	public final void andexpr() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST andexpr_AST = null;
		
		notexpr();
		astFactory.addASTChild(currentAST, returnAST);
		{
		_loop7:
		do {
			// Same left-nested shape as orexpr, with notexpr operands, so "a=1 and b=2 or c=3"
			// groups as (a=1 and b=2) or c=3.
			if ((LA(1)==LITERAL_and)) {
				AST tmp3_AST = null;
				tmp3_AST = astFactory.create(LT(1));
				astFactory.makeASTRoot(currentAST, tmp3_AST);
				match(LITERAL_and);
				notexpr();
				astFactory.addASTChild(currentAST, returnAST);
			}
			else {
				break _loop7;
			}
			
		} while (true);
		}
		andexpr_AST = (AST)currentAST.root;
		returnAST = andexpr_AST;
	}
	
	public final void notexpr() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST notexpr_AST = null;
		
		// "not" takes a whole notexpr, so "not not a=b" nests two not nodes; a token other than
		// not, '(' or WORD here throws NoViableAltException.
		switch ( LA(1)) {
		case LITERAL_not:
		{
			AST tmp4_AST = null;
			tmp4_AST = astFactory.create(LT(1));
			astFactory.makeASTRoot(currentAST, tmp4_AST);
			match(LITERAL_not);
			notexpr();
			astFactory.addASTChild(currentAST, returnAST);
			notexpr_AST = (AST)currentAST.root;
			break;
		}
		case LPAREN:
		case WORD:
		{
			atom();
			astFactory.addASTChild(currentAST, returnAST);
			notexpr_AST = (AST)currentAST.root;
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		returnAST = notexpr_AST;
	}
	
	public final void atom() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST atom_AST = null;
		
		switch ( LA(1)) {
		case LPAREN:
		{
			// Parentheses produce no node; the atom's tree is the inner orexpr tree.
			match(LPAREN);
			orexpr();
			astFactory.addASTChild(currentAST, returnAST);
			match(RPAREN);
			atom_AST = (AST)currentAST.root;
			break;
		}
		case WORD:
		{
			// The name is added first, then '=' is made root above it and the value added, giving
			// =(name, value); Evaluator reads the first child as the name and its sibling as the
			// value. Both sides must be single WORD tokens.
			AST tmp7_AST = null;
			tmp7_AST = astFactory.create(LT(1));
			astFactory.addASTChild(currentAST, tmp7_AST);
			match(WORD);
			AST tmp8_AST = null;
			tmp8_AST = astFactory.create(LT(1));
			astFactory.makeASTRoot(currentAST, tmp8_AST);
			match(EQ);
			AST tmp9_AST = null;
			tmp9_AST = astFactory.create(LT(1));
			astFactory.addASTChild(currentAST, tmp9_AST);
			match(WORD);
			atom_AST = (AST)currentAST.root;
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		returnAST = atom_AST;
	}
	
	
	/**
	 * Indexed by token type, these names appear in parse error messages.
	 */
	public static final String[] _tokenNames = {
		"<0>",
		"EOF",
		"<2>",
		"NULL_TREE_LOOKAHEAD",
		"\"or\"",
		"\"and\"",
		"\"not\"",
		"LPAREN",
		"RPAREN",
		"WORD",
		"EQ",
		"WS"
	};
	
	/**
	 * A null map makes the ASTFactory fall back to its default node class for every token type.
	 */
	protected void buildTokenTypeASTClassMap() {
		tokenTypeToASTClassMap=null;
	};
	
	
	}
