/*
 * Helpers for parsing HTML with SimpleHtmlParser and pulling anchors out of the resulting AST.
 * parse() builds the tree, getAnchors() walks the top-level sibling chain, and newAnchor() reads
 * the href and the inner text that follows each opening a tag up to its closing tag.
 * freqDistribution() is a plain element counter, which Wavelength uses.
 */
package com.eldatra.autowrap.html;

import antlr.ANTLRException;
import antlr.TokenStream;
import antlr.collections.AST;

import com.eldatra.learning.agent.common.CommonASTWithCharOffset;
import com.eldatra.learning.core.common.MapToInt;
import com.eldatra.learning.core.common.Pair;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Util {

    /**
     * Node class name given to the parser so that nodes can carry character offsets, which
     * getHref() reads for the href value.
     */
    private static final String ASTTYPE = "com.eldatra.learning.agent.common.CommonASTWithCharOffset";
    
    public static TokenStream getLexer(Reader r){
        return new SimpleHtmlLexer(r);
    }
    
    public static SimpleHtmlParser getParser(TokenStream t){
        SimpleHtmlParser p = new SimpleHtmlParser(t);
        p.setASTNodeClass(ASTTYPE);
        return p;
    }
    
    public static SimpleHtmlParser getParser(Reader r){
        SimpleHtmlParser p  = new SimpleHtmlParser(getLexer(r));
        p.setASTNodeClass(ASTTYPE);
        return p;
    }
   

	public static AST parse(Reader html) throws ANTLRException {
		SimpleHtmlParser p = getParser(html);
		p.document();
		return p.getAST();
	}

	/**
	 * Walks only the top-level siblings, never children, so the text between an a tag and its
	 * closing tag is reached as later siblings. The tag name is compared without regard to case.
	 */
	public static List getAnchors(AST ast) {
		List anchors = new ArrayList();
		while (ast != null) {
			switch (ast.getType()) {
			case SimpleHtmlParserTokenTypes.OTAG:
				if (ast.getText().equalsIgnoreCase("a")) {
					anchors.add(newAnchor(ast));
				}
				break;
			case SimpleHtmlParserTokenTypes.CTAG:
				break;
			}
			ast = ast.getNextSibling();
		}
		return anchors;
	}

	/**
	 * The check is a prefix test, so any opening tag whose name starts with "br" or "p" counts,
	 * "pre" included; a null name is treated as empty.
	 */
	private static boolean shouldInsertSpace(AST node) {
		if (node.getType() == SimpleHtmlParserTokenTypes.OTAG) {
			String text = node.getText();
			if (text == null) {
				text = "";
			}
			text = text.toLowerCase();
			if (text.startsWith("br") || text.startsWith("p")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Scans the siblings after the a tag until a closing a tag or the end of the chain. Word texts
	 * are trimmed and joined with no separator, while other nodes either add one space or set
	 * hasContent.
	 */
	private static Anchor newAnchor(AST ast) {
		Anchor anchor = new Anchor();
		Pair p = getHref(ast.getFirstChild());
		anchor.setHref((String) p.first, ((Integer) p.second).intValue());
		StringBuilder sb = new StringBuilder();
		ast = ast.getNextSibling();
		for (; ast != null; ast = ast.getNextSibling()) {
			if ((ast.getType() == SimpleHtmlParserTokenTypes.CTAG)
					&& (ast.getText().equalsIgnoreCase("a"))) {
				break;
			}
			if (ast.getType() == SimpleHtmlParserTokenTypes.WORD) {
				sb.append(ast.getText().trim());
			} else if (shouldInsertSpace(ast) && (sb.length() > 0)
					&& (!Character.isSpace(sb.charAt(sb.length() - 1)))) {
				sb.append(" ");
			} else {
				anchor.setHasContent(true);
			}
		}
		anchor.setInnerText(sb.toString());
		return anchor;
	}

	/**
	 * Returns the first ATTR named href that has a value child, paired with the value's offset, or
	 * -1 when the node has no offset. If there is no such attribute, the result is (null, -1).
	 */
	private static Pair getHref(AST attrs) {
		for (; attrs != null; attrs = attrs.getNextSibling()) {
			if (attrs.getType() != SimpleHtmlParserTokenTypes.ATTR) {
				continue;
			}
			if (!attrs.getText().equalsIgnoreCase("href")) {
				continue;
			}
			if (attrs.getFirstChild() == null) {
				continue;
			}
			AST val = attrs.getFirstChild();
			int offset = -1;
			if (val instanceof CommonASTWithCharOffset) {
				offset = ((CommonASTWithCharOffset) val).getOffset();
			}
			return new Pair(val.getText(), new Integer(offset));
		}
		return new Pair(null, new Integer(-1));
	}

	/**
	 * Counts how often each element occurs, using equals/hashCode through a HashMap; missing keys
	 * read as 0.
	 */
	public static MapToInt freqDistribution(List list) {
		MapToInt distribution = new MapToInt(HashMap.class, 0);
		Iterator it = list.iterator();
		while (it.hasNext()) {
			Object obj = it.next();
			distribution.inc(obj);
		}
		return distribution;
	}

	public static void main(String[] args) throws Exception {
		Reader in = new InputStreamReader(new FileInputStream(args[0]),
				"ISO-8859-1"); // ISO-8859-1 is the id of 8-bit latin
		System.out.println(getAnchors(parse(in)));
	}
}
