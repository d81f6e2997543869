package com.eldatra.common.parsers.booleanexpr;

import antlr.collections.AST;

/**
 * Evaluates the tree {@link QueryParser#boolexpr()} builds, taking the values of names from an
 * {@link Env}. <code>name=value</code> holds when the name's value is the text right of the <code>=</code>.
 */
public class Evaluator implements QueryParserTokenTypes {
    private Env m_env;

    public Evaluator(Env a_env) {
        m_env = a_env;
    }

    /**
     * Returns the truth of the condition <code>a_ast</code>.
     */
    public boolean evaluateToBoolean(AST a_ast) {
        AST a = a_ast.getFirstChild();
        switch (a_ast.getType()) {
        case LITERAL_or:
            // The right operand is evaluated only when needed. Each or/and node has exactly two
            // children, because the parser makes a new root for every operator.
            return evaluateToBoolean(a) || evaluateToBoolean(a.getNextSibling());
        case LITERAL_and:
            return evaluateToBoolean(a) && evaluateToBoolean(a.getNextSibling());
        case LITERAL_not:
            return !evaluateToBoolean(a);
        }
        // Any other node is the '=' node, with children name and value. The comparison is
        // case-sensitive, and a null from the Env makes it false.
        return a.getNextSibling().getText().equals(m_env.stringValue(a.getText()));
    }
}
