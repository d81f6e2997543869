package com.eldatra.common.parsers.booleanexpr;

import antlr.collections.AST;

/**
 * Evaluates the tree {@link QueryParser#boolexpr()} builds, taking the values of names from an
 * {@link Env}. Two operands compare as numbers when both are numbers, otherwise as strings.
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
            return evaluateToBoolean(a) || evaluateToBoolean(a.getNextSibling());
        case LITERAL_and:
            return evaluateToBoolean(a) && evaluateToBoolean(a.getNextSibling());
        case LITERAL_not:
            return !evaluateToBoolean(a);
        }
        int c = compare(value(a), value(a.getNextSibling()));
        switch (a_ast.getType()) {
        case EQ: return c == 0;
        case NE: return c != 0;
        case LT: return c < 0;
        case GT: return c > 0;
        case LE: return c <= 0;
        case GE: return c >= 0;
        }
        throw new IllegalArgumentException("not a condition: " + a_ast.toStringTree());
    }

    private String value(AST a_operand) {
        return a_operand.getType() == IDENT ? m_env.stringValue(a_operand.getText()) : a_operand.getText();
    }

    private static int compare(String a_x, String a_y) {
        try {
            return Double.compare(Double.parseDouble(a_x), Double.parseDouble(a_y));
        } catch (NumberFormatException e) {
            return a_x.compareTo(a_y);
        }
    }
}
