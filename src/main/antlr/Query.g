// Run once with antlr.Tool 2.7.7 (java -cp antlr-2.7.7.jar antlr.Tool Query.g); the generated .java files are
// checked in under src/main/java/com/eldatra/common/parsers/booleanexpr.
header {
package com.eldatra.common.parsers.booleanexpr;
}

/**
 * Boolean conditions over named values: comparisons name=value joined by and, or, not and parentheses,
 * e.g. <code>countryId=fr and not (name=Lima or elev=300)</code>.
 * The tree has the operator at the root and its operands as children.
 */
class QueryParser extends Parser;
options {
    buildAST = true;
    defaultErrorHandler = false;
    k = 1;
}

boolexpr : orexpr EOF! ;

orexpr : andexpr ("or"^ andexpr)* ;

andexpr : notexpr ("and"^ notexpr)* ;

notexpr : "not"^ notexpr | atom ;

atom : LPAREN! orexpr RPAREN! | WORD EQ^ WORD ;

/** Words of letters, digits, '_', '.' and '-' (and/or/not in any case are keywords). */
class QueryLexer extends Lexer;
options {
    k = 1;
    caseSensitiveLiterals = false;
    charVocabulary = '\u0000'..'\uFFFE';
}

LPAREN : '(' ;
RPAREN : ')' ;
EQ : '=' ;
WORD options { testLiterals = true; } : ('a'..'z' | 'A'..'Z' | '_' | '0'..'9' | '.' | '-')+ ;
WS : (' ' | '\t' | '\r' | '\n')+ { $setType(Token.SKIP); } ;
