/*
 * Runs RowTemplate's main on ten tokens and checks the single line it prints.
 */
package com.eldatra.autowrap.rowtemplate;

import static org.junit.Assert.assertEquals;

import com.eldatra.autowrap.common.MainOut;

import org.junit.Test;

public class RowTemplateTest {

    @Test
    public void mainFindsThreeRowsAndTheirTemplate() throws Exception {
        String out = MainOut.run(RowTemplate.class, "a b c a b c a b c x".split(" "));
        // Three repeats of a b c and a trailing x give the span 0 to 9, score 5.0, and the
        // template a b c with a wildcard at each end.
        assertEquals("s=0 e=9 score=5.0 template=* a b c *\n", out);
    }
}
