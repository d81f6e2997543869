/*
 * Parses boolean conditions with the generated QueryLexer and QueryParser and evaluates the
 * resulting AST against a fixed map of field values. The tests cover and, or and not, their
 * precedence, uppercase keywords, right-hand sides taken as literal values, and errors for
 * incomplete input.
 */
package com.eldatra.common.parsers.booleanexpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import antlr.ANTLRException;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class EvaluatorTest {
    /**
     * Field values the conditions are checked against; a name missing from the map looks up as
     * null.
     */
    private static final Map VALUES = new HashMap();
    static {
        VALUES.put("countryId", "pe");
        VALUES.put("name", "Lima");
        VALUES.put("elev", "505");
    }

    private static boolean eval(String a_condition) throws ANTLRException {
        QueryParser parser = new QueryParser(new QueryLexer(new StringReader(a_condition)));
        parser.boolexpr();
        // The evaluator resolves each field name through the map, read only after boolexpr has
        // parsed the whole condition.
        return new Evaluator(id -> (String) VALUES.get(id)).evaluateToBoolean(parser.getAST());
    }

    @Test
    public void andOrNotAndParentheses() throws Exception {
        assertEquals(true, eval("countryId=pe and name=Lima"));
        assertEquals(false, eval("countryId=pe and name=Paris"));
        assertEquals(true, eval("countryId=fr or elev=505"));
        assertEquals(false, eval("not countryId=pe"));
        // Keywords also work in upper case: neither inner test holds, so the negation is true.
        assertEquals(true, eval("NOT (countryId=fr OR name=Paris)"));
        // and binds tighter than or
        assertEquals(true, eval("countryId=pe or countryId=fr and name=Paris"));
        // Parentheses make the or apply first, and the false name test then decides the result.
        assertEquals(false, eval("(countryId=pe or countryId=fr) and name=Paris"));
    }

    /** The right side is the value to compare with, never a name. */
    @Test
    public void theRightSideIsTheValueItself() throws Exception {
        // The field name is compared with the literal text countryId, not with pe, so the result
        // is false.
        assertEquals(false, eval("name=countryId"));
    }

    @Test
    public void anUnfinishedConditionIsRejected() {
        try {
            // A condition ending in and fails to parse and throws ANTLRException instead of
            // evaluating.
            eval("countryId=pe and");
            fail();
        } catch (ANTLRException e) {
            // expected
        }
    }
}
