// $ANTLR 2.7.7 (20060906): "Query.g" -> "QueryParser.java"$

package com.eldatra.common.parsers.booleanexpr;

/**
 * Type numbers QueryLexer, QueryParser and Evaluator share; keyword values must equal those in
 * QueryLexer's literal table.
 */
public interface QueryParserTokenTypes {
	int EOF = 1;
	int NULL_TREE_LOOKAHEAD = 3;
	int LITERAL_or = 4;
	int LITERAL_and = 5;
	int LITERAL_not = 6;
	int LPAREN = 7;
	int RPAREN = 8;
	int WORD = 9;
	int EQ = 10;
	int WS = 11;
}
