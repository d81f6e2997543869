/*
 * Token type codes used by the HTML lexer; codes 1 to 19 equal those of the parser.
 */
package com.eldatra.autowrap.html;

public interface SimpleHtmlLexerTokenTypes {
	int EOF = 1;
	int NULL_TREE_LOOKAHEAD = 3;
	int SCRIPT = 4;
	int LT = 5;
	int GT = 6;
	int SLASH = 7;
	int DQUOTE = 8;
	int SQUOTE = 9;
	int HASH = 10;
	int AMP = 11;
	int SEMI = 12;
	int EXCL = 13;
	int DASH = 14;
	int EQ = 15;
	int WORD = 16;
	int WS = 17;
	int SIGN = 18;
	int ALPHANUM = 19;
}
