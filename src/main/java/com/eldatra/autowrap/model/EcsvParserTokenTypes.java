/*
 * Token type codes used by EcsvParser, each matching its index in _tokenNames.
 */
package com.eldatra.autowrap.model;

public interface EcsvParserTokenTypes {
	int EOF = 1;
	int NULL_TREE_LOOKAHEAD = 3;
	int LBRACK = 4;
	int SEMI = 5;
	int RBRACK = 6;
	int COMMA = 7;
	int BARE = 8;
	int DOUBLEQUOTED = 9;
	int SINGLEQUOTED = 10;
	int WS = 11;
}
