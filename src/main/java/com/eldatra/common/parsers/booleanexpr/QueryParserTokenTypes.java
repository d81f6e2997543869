// $ANTLR 2.7.7 (20060906): "Query.g" -> "QueryParser.java"$

package com.eldatra.common.parsers.booleanexpr;

public interface QueryParserTokenTypes {
	int EOF = 1;
	int NULL_TREE_LOOKAHEAD = 3;
	int LITERAL_or = 4;
	int LITERAL_and = 5;
	int LITERAL_not = 6;
	int LPAREN = 7;
	int RPAREN = 8;
	int EQ = 9;
	int NE = 10;
	int LT = 11;
	int GT = 12;
	int LE = 13;
	int GE = 14;
	int IDENT = 15;
	int NUMBER = 16;
	int STRING = 17;
	int WS = 18;
}
