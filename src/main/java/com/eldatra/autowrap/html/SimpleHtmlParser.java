/*
 * Turns a token stream of loosely written HTML into a flat ANTLR tree of text runs, opening and
 * closing tags with their attributes, comment bodies and script bodies. document() alternates
 * text() and maybetag(), and maybetag() first runs tag() as a trial and then rewinds. tag() picks
 * a closing tag, a "<!" form, a script element or an ordinary tag, the last built from tagname(),
 * tagrest() and attr(). Rules hand their result to the caller through the shared returnAST field.
 * Code that fills string buffers or builds the final nodes runs only while inputState.guessing is
 * zero, so a trial parse consumes tokens without producing text.
 */
package com.eldatra.autowrap.html;

import antlr.ASTFactory;
import antlr.ASTPair;
import antlr.LLkParser;
import antlr.NoViableAltException;
import antlr.ParserSharedInputState;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenBuffer;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.collections.AST;
import antlr.collections.impl.ASTArray;
import antlr.collections.impl.BitSet;

import com.eldatra.learning.agent.common.CommonASTWithCharOffset;

/**
 * Every rule resets returnAST to null on entry, so a caller must read it right after the rule
 * returns and before it calls another rule.
 */
public class SimpleHtmlParser extends LLkParser       implements SimpleHtmlParserTokenTypes
 {

	/**
	 * LT(0) is the token consumed by the most recent match, so call this only straight after a
	 * match, outside guessing mode.
	 */
	private void appendText(StringBuffer sb) throws TokenStreamException {
		sb.append(LT(0).getText());
	}

/**
 * k is the lookahead depth, and the public constructors fix it at 2. spacedelimited(), squoted()
 * and dquoted() cast the nodes they create to CommonASTWithCharOffset, so the factory's node class
 * must be that type before parsing, or a ClassCastException follows.
 */
protected SimpleHtmlParser(TokenBuffer tokenBuf, int k) {
  super(tokenBuf,k);
  tokenNames = _tokenNames;
buildTokenTypeASTClassMap();
  astFactory = new ASTFactory(getTokenTypeToASTClassMap());
}

public SimpleHtmlParser(TokenBuffer tokenBuf) {
  this(tokenBuf,2);
}

protected SimpleHtmlParser(TokenStream lexer, int k) {
  super(lexer,k);
  tokenNames = _tokenNames;
buildTokenTypeASTClassMap();
  astFactory = new ASTFactory(getTokenTypeToASTClassMap());
}

public SimpleHtmlParser(TokenStream lexer) {
  this(lexer,2);
}

/**
 * Shares token position and guessing depth with other parsers built on the same state, and also
 * uses lookahead depth 2.
 */
public SimpleHtmlParser(ParserSharedInputState state) {
  super(state,2);
  tokenNames = _tokenNames;
buildTokenTypeASTClassMap();
  astFactory = new ASTFactory(getTokenTypeToASTClassMap());
}

	/**
	 * Returns the head of a sibling chain rather than a rooted tree. "a<b>c" yields WORD "a", then
	 * the OTAG tree for b, then WORD "c". Empty input matches EOF at once and leaves returnAST
	 * null.
	 */
	public final void document() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST document_AST = null;
		
		// A leading LT means the input starts with a tag, so there is no text before it; any other
		// token outside both lists stops the parse.
		switch ( LA(1)) {
		case SCRIPT:
		case GT:
		case SLASH:
		case DQUOTE:
		case SQUOTE:
		case HASH:
		case AMP:
		case SEMI:
		case EXCL:
		case DASH:
		case EQ:
		case WORD:
		case WS:
		case SIGN:
		case ALPHANUM:
		case ATTR:
		case OTAG:
		case CTAG:
		case SCRIPTTEXT:
		case COMMENTTEXT:
		{
			text();
			astFactory.addASTChild(currentAST, returnAST);
			break;
		}
		case EOF:
		case LT:
		{
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		{
		_loop3:
		do {
			// Each pass handles one "<" plus the text that follows it. Text directly after a tag
			// is optional because another "<" or EOF may come next.
			if ((LA(1)==LT)) {
				maybetag();
				astFactory.addASTChild(currentAST, returnAST);
				{
				switch ( LA(1)) {
				case SCRIPT:
				case GT:
				case SLASH:
				case DQUOTE:
				case SQUOTE:
				case HASH:
				case AMP:
				case SEMI:
				case EXCL:
				case DASH:
				case EQ:
				case WORD:
				case WS:
				case SIGN:
				case ALPHANUM:
				case ATTR:
				case OTAG:
				case CTAG:
				case SCRIPTTEXT:
				case COMMENTTEXT:
				{
					text();
					astFactory.addASTChild(currentAST, returnAST);
					break;
				}
				case EOF:
				case LT:
				{
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
				}
			}
			else {
				break _loop3;
			}
			
		} while (true);
		}
		// Requires the whole input to be used; stray tokens left after the last text or tag raise
		// an error here.
		match(Token.EOF_TYPE);
		document_AST = (AST)currentAST.root;
		returnAST = document_AST;
	}
	
	/**
	 * Gathers one or more consecutive _tokenSet_0 tokens into a single WORD node. For WORD
	 * "Hello", WS " ", WORD "world" the result is one node "Hello world".
	 */
	public final void text() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST text_AST = null;
		StringBuffer sb = new StringBuffer();;
		
		{
		int _cnt65=0;
		_loop65:
		do {
			if ((_tokenSet_0.member(LA(1)))) {
				AST tmp2_AST = null;
				// These per-token nodes survive only in guessing mode; outside it they are
				// replaced by the merged WORD node below.
				tmp2_AST = astFactory.create(LT(1));
				astFactory.addASTChild(currentAST, tmp2_AST);
				match(_tokenSet_0);
				if ( inputState.guessing==0 ) {
					
					sb.append(LT(0).getText());
					
				}
			}
			else {
				// At least one token must match, so calling text() on a non-member throws instead
				// of returning an empty word.
				if ( _cnt65>=1 ) { break _loop65; } else {throw new NoViableAltException(LT(1), getFilename());}
			}
			
			_cnt65++;
		} while (true);
		}
		if ( inputState.guessing==0 ) {
			text_AST = (AST)currentAST.root;
			text_AST = astFactory.create(WORD,sb.toString());
			currentAST.root = text_AST;
			currentAST.child = text_AST!=null &&text_AST.getFirstChild()!=null ?
				text_AST.getFirstChild() : text_AST;
			currentAST.advanceChildToEnd();
		}
		text_AST = (AST)currentAST.root;
		returnAST = text_AST;
	}
	
	/**
	 * Consumes "<", then decides whether a real tag follows. If not, it emits the literal word "<"
	 * and leaves the following tokens for the next text().
	 */
	public final void maybetag() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST maybetag_AST = null;
		AST t_AST = null;
		
		match(LT);
		{
		// try a full tag first; if it fails, the '<' is kept as plain text
		boolean synPredMatched9=false;
		// The trial runs only when the next two tokens fit _tokenSet_1 and _tokenSet_2. Otherwise
		// the code goes straight to the fallback checks.
		if (((_tokenSet_1.member(LA(1))) && (_tokenSet_2.member(LA(2))))) {
			int _m9 = mark();
			synPredMatched9=true;
			// Raising the guessing depth suppresses every text-building step inside tag(), so the
			// trial changes only the token position, and rewind restores that.
			inputState.guessing++;
			try {
				{
				tag();
				}
			}
			catch (RecognitionException pe) {
				synPredMatched9=false;
			}
			// Rewinding happens after success as well as failure, so the real tag() call below
			// reads the same tokens again.
			rewind(_m9);
			inputState.guessing--;
		}
		if ( synPredMatched9 ) {
			tag();
			t_AST = (AST)returnAST;
			astFactory.addASTChild(currentAST, returnAST);
		}
		else if ((_tokenSet_2.member(LA(1))) && (_tokenSet_2.member(LA(2)))) {
			if ( inputState.guessing==0 ) {
				
				maybetag_AST = (AST)currentAST.root;
				maybetag_AST = astFactory.create(WORD,"<");
				currentAST.root = maybetag_AST;
				currentAST.child = maybetag_AST!=null &&maybetag_AST.getFirstChild()!=null ?
					maybetag_AST.getFirstChild() : maybetag_AST;
				currentAST.advanceChildToEnd();
			}
		}
		else {
			throw new NoViableAltException(LT(1), getFilename());
		}
		
		}
		maybetag_AST = (AST)currentAST.root;
		returnAST = maybetag_AST;
	}
	
	/**
	 * Dispatches on the token after "<". Everything it parses, script bodies included, runs once
	 * as maybetag's trial and once for real.
	 */
	public final void tag() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST tag_AST = null;
		AST nm_AST = null;
		AST rst_AST = null;
		
		switch ( LA(1)) {
		// A closing tag: "/" itself builds no node. The first token after it becomes the root,
		// retyped CTAG, and later tokens up to ">" become its children, whitespace included. "</>"
		// builds no node at all.
		case SLASH:
		{
			{
			match(SLASH);
			{
			switch ( LA(1)) {
			case SCRIPT:
			case LT:
			case SLASH:
			case DQUOTE:
			case SQUOTE:
			case HASH:
			case AMP:
			case SEMI:
			case EXCL:
			case DASH:
			case EQ:
			case WORD:
			case WS:
			case SIGN:
			case ALPHANUM:
			case ATTR:
			case OTAG:
			case CTAG:
			case SCRIPTTEXT:
			case COMMENTTEXT:
			{
				{
				AST tmp5_AST = null;
				tmp5_AST = astFactory.create(LT(1));
				astFactory.makeASTRoot(currentAST, tmp5_AST);
				// matchNot accepts any token except GT, which ends the closing tag.
				matchNot(GT);
				if ( inputState.guessing==0 ) {
					tag_AST = (AST)currentAST.root;
					tag_AST.setType(CTAG);
				}
				{
				_loop15:
				do {
					if ((_tokenSet_3.member(LA(1)))) {
						AST tmp6_AST = null;
						tmp6_AST = astFactory.create(LT(1));
						astFactory.addASTChild(currentAST, tmp6_AST);
						matchNot(GT);
					}
					else {
						break _loop15;
					}
					
				} while (true);
				}
				}
				break;
			}
			case GT:
			{
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			match(GT);
			}
			break;
		}
		// A "<!" form: either "--" comment "--", or a flat sibling list of the raw tokens up to
		// ">", or an empty "<!>".
		case EXCL:
		{
			{
			match(EXCL);
			{
			switch ( LA(1)) {
			case SCRIPT:
			case LT:
			case SLASH:
			case DQUOTE:
			case SQUOTE:
			case HASH:
			case AMP:
			case SEMI:
			case EXCL:
			case EQ:
			case WORD:
			case WS:
			case SIGN:
			case ALPHANUM:
			case ATTR:
			case OTAG:
			case CTAG:
			case SCRIPTTEXT:
			case COMMENTTEXT:
			{
				{
				{
				AST tmp13_AST = null;
				tmp13_AST = astFactory.create(LT(1));
				astFactory.addASTChild(currentAST, tmp13_AST);
				}
				// The first token of the declaration must also fit _tokenSet_4; the later ones
				// need only differ from ">".
				match(_tokenSet_4);
				{
				_loop18:
				do {
					if ((_tokenSet_3.member(LA(1)))) {
						AST tmp14_AST = null;
						tmp14_AST = astFactory.create(LT(1));
						astFactory.addASTChild(currentAST, tmp14_AST);
						matchNot(GT);
					}
					else {
						break _loop18;
					}
					
				} while (true);
				}
				}
				break;
			}
			case DASH:
			{
				{
				match(DASH);
				match(DASH);
				// commentblock() stops just before the final "--" followed by ">", so these two
				// DASH matches and the GT match below succeed only on that closing sequence.
				commentblock();
				astFactory.addASTChild(currentAST, returnAST);
				match(DASH);
				match(DASH);
				}
				break;
			}
			case GT:
			{
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			match(GT);
			}
			break;
		}
		// Script element: the SCRIPT token becomes an OTAG root with the attributes and then a
		// SCRIPTTEXT node as children. "</script>" is left for document(), which parses it as a
		// closing tag.
		case SCRIPT:
		{
			{
			AST tmp16_AST = null;
			tmp16_AST = astFactory.create(LT(1));
			astFactory.makeASTRoot(currentAST, tmp16_AST);
			match(SCRIPT);
			if ( inputState.guessing==0 ) {
				tag_AST = (AST)currentAST.root;
				tag_AST.setType(OTAG);
			}
			tagrest();
			astFactory.addASTChild(currentAST, returnAST);
			scriptblock();
			astFactory.addASTChild(currentAST, returnAST);
			}
			break;
		}
		// Ordinary tag: the merged name, retyped OTAG, becomes the root and tagrest's attribute
		// nodes become its children. "<a href=x>" gives OTAG "a" → ATTR "href" → WORD "x".
		case WORD:
		{
			tagname();
			nm_AST = (AST)returnAST;
			if ( inputState.guessing==0 ) {
				
				nm_AST.setType(OTAG);
				
			}
			tagrest();
			rst_AST = (AST)returnAST;
			if ( inputState.guessing==0 ) {
				tag_AST = (AST)currentAST.root;
				tag_AST = (AST)astFactory.make( (new ASTArray(2)).add(nm_AST).add(rst_AST));
				currentAST.root = tag_AST;
				currentAST.child = tag_AST!=null &&tag_AST.getFirstChild()!=null ?
					tag_AST.getFirstChild() : tag_AST;
				currentAST.advanceChildToEnd();
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		tag_AST = (AST)currentAST.root;
		returnAST = tag_AST;
	}
	
	/**
	 * Joins the leading WORD with any directly following _tokenSet_5 tokens into one WORD node, so
	 * adjacent name tokens become one name string.
	 */
	public final void tagname() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST tagname_AST = null;
		Token  w = null;
		AST w_AST = null;
		StringBuffer sb = new StringBuffer();;
		
		w = LT(1);
		w_AST = astFactory.create(w);
		match(WORD);
		if ( inputState.guessing==0 ) {
			appendText(sb);
		}
		{
		_loop30:
		do {
			if ((_tokenSet_5.member(LA(1)))) {
				match(_tokenSet_5);
				if ( inputState.guessing==0 ) {

				    appendText(sb);
				    
				}
			}
			else {
				break _loop30;
			}
			
		} while (true);
		}
		if ( inputState.guessing==0 ) {
			tagname_AST = (AST)currentAST.root;
			tagname_AST = astFactory.create(WORD,sb.toString());
			currentAST.root = tagname_AST;
			currentAST.child = tagname_AST!=null &&tagname_AST.getFirstChild()!=null ?
				tagname_AST.getFirstChild() : tagname_AST;
			currentAST.advanceChildToEnd();
		}
		returnAST = tagname_AST;
	}
	
	/**
	 * Each attribute must be preceded by whitespace. Anything other than WS, ">" or EOF after the
	 * name or an attribute raises NoViableAltException, which during maybetag's trial turns the
	 * tag back into text.
	 */
	public final void tagrest() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST tagrest_AST = null;
		
		{
		_loop33:
		do {
			if ((LA(1)==WS)) {
				match(WS);
				{
				switch ( LA(1)) {
				case SCRIPT:
				case LT:
				case SLASH:
				case DQUOTE:
				case SQUOTE:
				case HASH:
				case AMP:
				case SEMI:
				case EXCL:
				case DASH:
				case EQ:
				case WORD:
				case SIGN:
				case ALPHANUM:
				case ATTR:
				case OTAG:
				case CTAG:
				case SCRIPTTEXT:
				case COMMENTTEXT:
				{
					attr();
					astFactory.addASTChild(currentAST, returnAST);
					break;
				}
				// Whitespace followed by more whitespace or the tag's end adds no attribute, so
				// runs of spaces and trailing spaces are allowed.
				case EOF:
				case GT:
				case WS:
				{
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
				}
			}
			else {
				break _loop33;
			}
			
		} while (true);
		}
		{
		// A tag left open at end of input is accepted as if ">" were present.
		switch ( LA(1)) {
		case EOF:
		{
			match(EOF);
			break;
		}
		case GT:
		{
			match(GT);
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		}
		tagrest_AST = (AST)currentAST.root;
		returnAST = tagrest_AST;
	}
	
	/**
	 * Builds one COMMENTTEXT node from the comment body's token texts. The per-token nodes are
	 * created but never attached.
	 */
	public final void commentblock() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST commentblock_AST = null;
		StringBuffer sb = new StringBuffer();;
		
		{
		// collect everything up to the closing "-->"
		_loop40:
		do {
			if ((_tokenSet_6.member(LA(1)))) {
				AST tmp21_AST = null;
				tmp21_AST = astFactory.create(LT(1));
				// Non-dash tokens are always part of the comment body.
				matchNot(DASH);
				if ( inputState.guessing==0 ) {
					
					sb.append(LT(0).getText());
					
				}
			}
			else {
				// By the ordering in _tokenNames, the range SCRIPT..COMMENTTEXT leaves out EOF, so
				// a dash just before end of input ends the body.
				if ((LA(1)==DASH) && (LA(2) >= SCRIPT && LA(2)<=COMMENTTEXT)) {
					
					
					{
					// A dash is kept unless it begins "-->". For "<!--x--->", the first dash is
					// followed by "-" and "-" rather than ">", so it is kept and the body is "x-".
					if ((LA(1)==DASH) && (LA(2) >= SCRIPT && LA(2)<=COMMENTTEXT) && (LA(2)!=DASH || LA(3)!=GT)) {
						AST tmp22_AST = null;
						tmp22_AST = astFactory.create(LT(1));
						match(DASH);
						if ( inputState.guessing==0 ) {
							
							sb.append(LT(0).getText());
							
						}
					}
					else {
						break _loop40;
					}
					
					}
				}
				else {
					break _loop40;
				}
				
			}
		} while (true);
		}
		if ( inputState.guessing==0 ) {
			commentblock_AST = (AST)currentAST.root;
			commentblock_AST = astFactory.create(COMMENTTEXT,sb.toString());
			currentAST.root = commentblock_AST;
			currentAST.child = commentblock_AST!=null &&commentblock_AST.getFirstChild()!=null ?
				commentblock_AST.getFirstChild() : commentblock_AST;
			currentAST.advanceChildToEnd();
		}
		returnAST = commentblock_AST;
	}
	
	/**
	 * Builds one SCRIPTTEXT node from raw token texts, up to "<" "/" "script" or until neither
	 * branch applies, such as at EOF.
	 */
	public final void scriptblock() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST scriptblock_AST = null;
		StringBuffer sb = new StringBuffer();;
		
		{
		// collect everything up to the closing "</script"
		_loop49:
		do {
			if ((_tokenSet_0.member(LA(1))) && (_tokenSet_2.member(LA(2)))) {
				AST tmp23_AST = null;
				tmp23_AST = astFactory.create(LT(1));
				matchNot(LT);
				if ( inputState.guessing==0 ) {
					
					appendText(sb);
					
				}
			}
			else {
				// A "<" inside the script, as in "a<b", is kept as text unless "/" and the script
				// keyword follow it.
				if ((LA(1)==LT) && (_tokenSet_2.member(LA(2))) && (LA(2)!=SLASH || LA(3)!=SCRIPT)) {
					
					
					{
					AST tmp24_AST = null;
					tmp24_AST = astFactory.create(LT(1));
					match(LT);
					if ( inputState.guessing==0 ) {
						appendText(sb);
					}
					}
				}
				else {
					break _loop49;
				}
				
			}
		} while (true);
		}
		if ( inputState.guessing==0 ) {
			scriptblock_AST = (AST)currentAST.root;
			scriptblock_AST = astFactory.create(SCRIPTTEXT,sb.toString());
			currentAST.root = scriptblock_AST;
			currentAST.child = scriptblock_AST!=null &&scriptblock_AST.getFirstChild()!=null ?
				scriptblock_AST.getFirstChild() : scriptblock_AST;
			currentAST.advanceChildToEnd();
		}
		returnAST = scriptblock_AST;
	}
	
	/**
	 * The attribute name, retyped ATTR, is the result node, and any value becomes its only child.
	 * "=" followed by WS, ">" or EOF, as in "<a href=>", leaves the ATTR without a child.
	 */
	public final void attr() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST attr_AST = null;
		AST nm_AST = null;
		AST vl_AST = null;
		
		attrname();
		nm_AST = (AST)returnAST;
		if ( inputState.guessing==0 ) {
			
			nm_AST.setType(ATTR);
			
		}
		{
		switch ( LA(1)) {
		case EOF:
		case GT:
		case WS:
		{
			break;
		}
		case EQ:
		{
			{
			match(EQ);
			{
			switch ( LA(1)) {
			case EOF:
			case GT:
			case WS:
			{
				break;
			}
			case SCRIPT:
			case LT:
			case SLASH:
			case DQUOTE:
			case SQUOTE:
			case HASH:
			case AMP:
			case SEMI:
			case EXCL:
			case DASH:
			case EQ:
			case WORD:
			case SIGN:
			case ALPHANUM:
			case ATTR:
			case OTAG:
			case CTAG:
			case SCRIPTTEXT:
			case COMMENTTEXT:
			{
				attrvalue();
				vl_AST = (AST)returnAST;
				if ( inputState.guessing==0 ) {
					
					// a following attribute parsed with the value becomes the name's sibling
					if (vl_AST.getNextSibling() != null) {
					  // For a="1"b="2", this gives ATTR a with child "1" and a sibling ATTR b with
					  // child "2", not b nested under the value.
					  nm_AST.setNextSibling(vl_AST.getNextSibling());
					  vl_AST.setNextSibling(null);
					}
					nm_AST.addChild(vl_AST);
					
				}
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		}
		// With the name as root, advanceChildToEnd moves past any sibling attached above, so
		// tagrest() appends the next attribute after the whole chain.
		if ( inputState.guessing==0 ) {
			attr_AST = (AST)currentAST.root;
			attr_AST = nm_AST;
			currentAST.root = attr_AST;
			currentAST.child = attr_AST!=null &&attr_AST.getFirstChild()!=null ?
				attr_AST.getFirstChild() : attr_AST;
			currentAST.advanceChildToEnd();
		}
		returnAST = attr_AST;
	}
	
	/**
	 * The first token must be in _tokenSet_5 and the later ones in _tokenSet_7. All their texts
	 * are joined into one WORD node.
	 */
	public final void attrname() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST attrname_AST = null;
		StringBuffer sb = new StringBuffer();;
		
		match(_tokenSet_5);
		if ( inputState.guessing==0 ) {
			appendText(sb);
		}
		{
		_loop59:
		do {
			if ((_tokenSet_7.member(LA(1)))) {
				match(_tokenSet_7);
				if ( inputState.guessing==0 ) {
					
					appendText(sb);
					
				}
			}
			else {
				break _loop59;
			}
			
		} while (true);
		}
		if ( inputState.guessing==0 ) {
			attrname_AST = (AST)currentAST.root;
			attrname_AST = astFactory.create(WORD,sb.toString());
			currentAST.root = attrname_AST;
			currentAST.child = attrname_AST!=null &&attrname_AST.getFirstChild()!=null ?
				attrname_AST.getFirstChild() : attrname_AST;
			currentAST.advanceChildToEnd();
		}
		returnAST = attrname_AST;
	}
	
	/**
	 * An unquoted value is a single space-free run. After a quoted value, if no whitespace, ">" or
	 * EOF follows, the next attribute is parsed here and returned as the value's sibling.
	 */
	public final void attrvalue() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST attrvalue_AST = null;
		
		switch ( LA(1)) {
		case SCRIPT:
		case LT:
		case SLASH:
		case HASH:
		case AMP:
		case SEMI:
		case EXCL:
		case DASH:
		case EQ:
		case WORD:
		case SIGN:
		case ALPHANUM:
		case ATTR:
		case OTAG:
		case CTAG:
		case SCRIPTTEXT:
		case COMMENTTEXT:
		{
			spacedelimited();
			astFactory.addASTChild(currentAST, returnAST);
			attrvalue_AST = (AST)currentAST.root;
			break;
		}
		case DQUOTE:
		case SQUOTE:
		{
			quoted();
			astFactory.addASTChild(currentAST, returnAST);
			{
			switch ( LA(1)) {
			case EOF:
			case GT:
			case WS:
			{
				attrvalue_AST = (AST)currentAST.root;
				break;
			}
			case SCRIPT:
			case LT:
			case SLASH:
			case DQUOTE:
			case SQUOTE:
			case HASH:
			case AMP:
			case SEMI:
			case EXCL:
			case DASH:
			case EQ:
			case WORD:
			case SIGN:
			case ALPHANUM:
			case ATTR:
			case OTAG:
			case CTAG:
			case SCRIPTTEXT:
			case COMMENTTEXT:
			{
				attr();
				astFactory.addASTChild(currentAST, returnAST);
				attrvalue_AST = (AST)currentAST.root;
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		returnAST = attrvalue_AST;
	}
	
	/**
	 * Joins a first _tokenSet_8 token with following _tokenSet_5 tokens into one WORD node that
	 * also records where the value starts on its line.
	 */
	public final void spacedelimited() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST spacedelimited_AST = null;
		StringBuffer sb = new StringBuffer();
		int offset =-1;
		
		{
		match(_tokenSet_8);
		if ( inputState.guessing==0 ) {
			
			// The column is captured from the first token only, before later tokens are consumed.
			offset = LT(0).getColumn();appendText(sb);
			
		}
		{
		_loop63:
		do {
			if ((_tokenSet_5.member(LA(1)))) {
				match(_tokenSet_5);
				if ( inputState.guessing==0 ) {
					appendText(sb);
				}
			}
			else {
				break _loop63;
			}
			
		} while (true);
		}
		if ( inputState.guessing==0 ) {
			spacedelimited_AST = (AST)currentAST.root;
			// The offset passed to setOffset is the column minus one. With columns counted from 1,
			// a value starting in column 10 is stored as 9. The initial -1 is never stored,
			// because this block runs only outside guessing mode.
			spacedelimited_AST = astFactory.create(WORD,sb.toString());
			(((CommonASTWithCharOffset)spacedelimited_AST)).setOffset(offset-1);
			currentAST.root = spacedelimited_AST;
			currentAST.child = spacedelimited_AST!=null &&spacedelimited_AST.getFirstChild()!=null ?
				spacedelimited_AST.getFirstChild() : spacedelimited_AST;
			currentAST.advanceChildToEnd();
		}
		}
		returnAST = spacedelimited_AST;
	}
	
	/**
	 * Dispatches on the opening quote type; each branch produces one WORD node without the quotes.
	 */
	public final void quoted() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST quoted_AST = null;
		
		switch ( LA(1)) {
		case DQUOTE:
		{
			dquoted();
			astFactory.addASTChild(currentAST, returnAST);
			quoted_AST = (AST)currentAST.root;
			break;
		}
		case SQUOTE:
		{
			squoted();
			astFactory.addASTChild(currentAST, returnAST);
			quoted_AST = (AST)currentAST.root;
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		returnAST = quoted_AST;
	}
	
	/**
	 * Joins the texts of _tokenSet_9 tokens up to the closing single quote or EOF. A missing
	 * closing quote at end of input is accepted.
	 */
	public final void squoted() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST squoted_AST = null;
		StringBuffer sb = new StringBuffer();
		int offset =-1;
		
		match(SQUOTE);
		if ( inputState.guessing==0 ) {
			
			// Adding 1 points at the first character after the quote. After the -1 below, a quote
			// in column 9 gives a stored offset of 9, by the same convention as spacedelimited().
			offset = LT(0).getColumn()+1;
			
		}
		{
		_loop69:
		do {
			if ((_tokenSet_9.member(LA(1)))) {
				match(_tokenSet_9);
				if ( inputState.guessing==0 ) {
					
					sb.append(LT(0).getText());
					
				}
			}
			else {
				break _loop69;
			}
			
		} while (true);
		}
		{
		switch ( LA(1)) {
		case EOF:
		{
			match(EOF);
			break;
		}
		case SQUOTE:
		{
			match(SQUOTE);
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		}
		if ( inputState.guessing==0 ) {
			squoted_AST = (AST)currentAST.root;
			// An empty value '' still produces a WORD node, with empty text and an offset.
			squoted_AST = astFactory.create(WORD,sb.toString());
			(((CommonASTWithCharOffset)squoted_AST)).setOffset(offset-1);
			currentAST.root = squoted_AST;
			currentAST.child = squoted_AST!=null &&squoted_AST.getFirstChild()!=null ?
				squoted_AST.getFirstChild() : squoted_AST;
			currentAST.advanceChildToEnd();
		}
		returnAST = squoted_AST;
	}
	
	/**
	 * Same as squoted() but for double quotes, with content taken from _tokenSet_10 and the same
	 * offset arithmetic.
	 */
	public final void dquoted() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST dquoted_AST = null;
		StringBuffer sb = new StringBuffer();
		int offset =-1;
		
		match(DQUOTE);
		if ( inputState.guessing==0 ) {
			
			offset = LT(0).getColumn()+1;
			
		}
		{
		_loop73:
		do {
			if ((_tokenSet_10.member(LA(1)))) {
				match(_tokenSet_10);
				if ( inputState.guessing==0 ) {
					
					sb.append(LT(0).getText());
					
				}
			}
			else {
				break _loop73;
			}
			
		} while (true);
		}
		{
		switch ( LA(1)) {
		case EOF:
		{
			match(EOF);
			break;
		}
		case DQUOTE:
		{
			match(DQUOTE);
			break;
		}
		default:
		{
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		}
		if ( inputState.guessing==0 ) {
			dquoted_AST = (AST)currentAST.root;
			dquoted_AST = astFactory.create(WORD,sb.toString());
			(((CommonASTWithCharOffset)dquoted_AST)).setOffset(offset-1);
			currentAST.root = dquoted_AST;
			currentAST.child = dquoted_AST!=null &&dquoted_AST.getFirstChild()!=null ?
				dquoted_AST.getFirstChild() : dquoted_AST;
			currentAST.advanceChildToEnd();
		}
		returnAST = dquoted_AST;
	}
	
	
	/**
	 * Entry i names token type i and is used in error messages. SCRIPT through COMMENTTEXT form
	 * the last contiguous block, which the range test in commentblock() relies on.
	 */
	public static final String[] _tokenNames = {
		"<0>",
		"EOF",
		"<2>",
		"NULL_TREE_LOOKAHEAD",
		"\"script\"",
		"LT",
		"GT",
		"SLASH",
		"DQUOTE",
		"SQUOTE",
		"HASH",
		"AMP",
		"SEMI",
		"EXCL",
		"DASH",
		"EQ",
		"WORD",
		"WS",
		"SIGN",
		"ALPHANUM",
		"ATTR",
		"OTAG",
		"CTAG",
		"SCRIPTTEXT",
		"COMMENTTEXT"
	};
	
	/**
	 * With no per-type class map, every node gets the factory's single node class. The offset
	 * casts depend on that class.
	 */
	protected void buildTokenTypeASTClassMap() {
		tokenTypeToASTClassMap=null;
	};
	
	/**
	 * Each bitset marks token types by bit position and is read through member() for lookahead or
	 * match(BitSet) to consume one member; this set drives text() and scriptblock().
	 */
	private static final long[] mk_tokenSet_0() {
		long[] data = { 33554384L, 0L, 0L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_0 = new BitSet(mk_tokenSet_0());
	/**
	 * Checked against the first token after "<" before maybetag's trial.
	 */
	private static final long[] mk_tokenSet_1() {
		long[] data = { 73872L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_1 = new BitSet(mk_tokenSet_1());
	/**
	 * Checked against the second lookahead token in maybetag() and scriptblock(), and against both
	 * tokens for the literal "<" fallback.
	 */
	private static final long[] mk_tokenSet_2() {
		long[] data = { 33554418L, 0L, 0L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_2 = new BitSet(mk_tokenSet_2());
	/**
	 * Tokens allowed to continue a closing tag or "<!" declaration up to ">".
	 */
	private static final long[] mk_tokenSet_3() {
		long[] data = { 33554352L, 0L, 0L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_3 = new BitSet(mk_tokenSet_3());
	/**
	 * Allowed first token of a "<!" declaration that is not a comment.
	 */
	private static final long[] mk_tokenSet_4() {
		long[] data = { 33537968L, 0L, 0L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_4 = new BitSet(mk_tokenSet_4());
	/**
	 * Used to continue tag names and unquoted values, and to start attribute names.
	 */
	private static final long[] mk_tokenSet_5() {
		long[] data = { 33423280L, 0L, 0L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_5 = new BitSet(mk_tokenSet_5());
	/**
	 * Non-dash tokens taken into a comment body.
	 */
	private static final long[] mk_tokenSet_6() {
		long[] data = { 33538032L, 0L, 0L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_6 = new BitSet(mk_tokenSet_6());
	/**
	 * Tokens allowed to continue an attribute name.
	 */
	private static final long[] mk_tokenSet_7() {
		long[] data = { 33390480L, 0L, 0L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_7 = new BitSet(mk_tokenSet_7());
	/**
	 * Allowed first token of an unquoted attribute value.
	 */
	private static final long[] mk_tokenSet_8() {
		long[] data = { 33422512L, 0L, 0L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_8 = new BitSet(mk_tokenSet_8());
	/**
	 * Tokens allowed inside a single-quoted value.
	 */
	private static final long[] mk_tokenSet_9() {
		long[] data = { 33553904L, 0L, 0L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_9 = new BitSet(mk_tokenSet_9());
	/**
	 * Tokens allowed inside a double-quoted value.
	 */
	private static final long[] mk_tokenSet_10() {
		long[] data = { 33554160L, 0L, 0L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_10 = new BitSet(mk_tokenSet_10());
	}
