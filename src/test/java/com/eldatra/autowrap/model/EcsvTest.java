/*
 * Parses ECSV text with the generated lexer and parser and compares the printed table. Commas
 * split values, semicolons split rows, brackets nest tables, either quote kind encloses a value,
 * and a missing closing bracket throws.
 */
package com.eldatra.autowrap.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import antlr.ANTLRException;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class EcsvTest {

    private static String parse(String a_text) throws ANTLRException {
        // getBytes uses the platform default charset.
        return new EcsvParser(new EcsvLexer(new ByteArrayInputStream(a_text.getBytes()))).table().toString();
    }

    @Test
    public void quotedValuesLoseTheirQuotesAndWhiteSpaceIsSkipped() throws Exception {
        assertEquals("[[name, New York], [x;y, [[a, b], [c, d]]], [12.5, , it's]]",
            parse("[ name, 'New York' ;\t\"x;y\" , [a,b;c,d] ;\r\n 12.5 , '', \"it's\" ]"));
        assertEquals("[]", parse(" [ ] "));
        assertEquals("[[[]]]", parse("[[]]"));
    }

    @Test
    public void anUnclosedTableIsRejected() {
        try {
            parse("[a,b");
            fail();
        } catch (ANTLRException e) {
            // expected
        }
    }
}
