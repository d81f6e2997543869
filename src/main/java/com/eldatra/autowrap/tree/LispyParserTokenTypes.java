/*
 * Token type numbers for the Lispy parser; each equals its index in LispyParser._tokenNames.
 */
package com.eldatra.autowrap.tree;

public interface LispyParserTokenTypes {
	int EOF = 1;
	int NULL_TREE_LOOKAHEAD = 3;
	int LPAREN = 4;
	int SYMBOL = 5;
	int RPAREN = 6;
	int WS = 7;
	int ALPHANUM = 8;
}
