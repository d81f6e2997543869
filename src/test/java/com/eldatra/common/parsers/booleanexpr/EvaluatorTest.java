package com.eldatra.common.parsers.booleanexpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import antlr.ANTLRException;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class EvaluatorTest {
    private static final Map VALUES = new HashMap();
    static {
        VALUES.put("countryId", "5");
        VALUES.put("name", "Lima");
        VALUES.put("elev", "505");
        VALUES.put("lat", "-12.05");
    }

    private static boolean eval(String a_condition) throws ANTLRException {
        QueryParser parser = new QueryParser(new QueryLexer(new StringReader(a_condition)));
        parser.boolexpr();
        return new Evaluator(id -> (String) VALUES.get(id)).evaluateToBoolean(parser.getAST());
    }

    @Test
    public void andOrNotAndParentheses() throws Exception {
        assertEquals(true, eval("countryId=5 and name='Lima'"));
        assertEquals(false, eval("countryId=5 and name='Paris'"));
        assertEquals(true, eval("countryId=6 or name='Lima'"));
        assertEquals(false, eval("not countryId=5"));
        assertEquals(true, eval("NOT (countryId=6 OR name='Paris')"));
        // and binds tighter than or
        assertEquals(true, eval("countryId=5 or countryId=6 and name='Paris'"));
        assertEquals(false, eval("(countryId=5 or countryId=6) and name='Paris'"));
        assertEquals(true, eval("not not countryId=5"));
    }

    @Test
    public void numbersCompareAsNumbers() throws Exception {
        assertEquals(true, eval("elev<1000"));
        assertEquals(true, eval("countryId=5.0"));
        assertEquals(true, eval("lat<-10 and lat>=-12.05 and lat<=-12.05"));
        assertEquals(false, eval("elev>505"));
        assertEquals(true, eval("elev!=504"));
    }

    @Test
    public void stringsCompareAsStrings() throws Exception {
        assertEquals(true, eval("name=\"Lima\""));
        assertEquals(true, eval("name>'Berlin' and name<'Paris'"));
        assertEquals(false, eval("name='lima'"));
        // a number against a word compares as text: "505" < "9x"
        assertEquals(true, eval("elev<'9x'"));
        assertEquals(true, eval("name!=countryId"));
    }

    @Test
    public void malformedConditionsAreRejected() {
        String[] bad = {"countryId=", "countryId=5 and", "(countryId=5", "countryId=5)", "countryId 5",
            "countryId=5 name='Lima'", "countryId==5", "countryId=5 & name='Lima'", "name='Lima", ""};
        for (int i = 0; i < bad.length; i++) {
            try {
                eval(bad[i]);
                fail(bad[i]);
            } catch (ANTLRException e) {
                // expected
            }
        }
    }
}
