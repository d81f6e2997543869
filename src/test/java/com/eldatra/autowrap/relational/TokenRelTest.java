/*
 * Checks TokenRel, a grid of token spans that is split as tokens are aligned: its main prints the
 * grid after each step, and direct calls find cells, read their spans and copy the grid.
 */
package com.eldatra.autowrap.relational;

import static org.junit.Assert.*;

import com.eldatra.autowrap.common.MainOut;
import com.eldatra.learning.core.common.IntPair;
import org.junit.Test;

public class TokenRelTest {
    @Test
    public void alignsTokensStepByStep() throws Exception {
        // The expected output shows the grid after each step: one cell <0,4>, then two rows, then
        // three rows, with null for empty cells.
        String out = MainOut.run(TokenRel.class, "4", "0", "1", "2", "3");
        assertEquals("<0,4>\n\n<0,1>\n<1,4>\n\n<0,1>\tnull\n<1,2>\t<2,3>\nnull\t<3,4>\n\n", out);
    }

    @Test
    public void findsCellsAndCopiesDeeply() {
        TokenRel r = new TokenRel(5);
        // Aligning token 0 with itself changes nothing and returns false.
        assertFalse(r.alignTokens(0, 0));
        assertTrue(r.alignTokens(1, 3));
        TokenRel copy = new TokenRel(r);
        IntPair cell = r.findCell(3);
        assertEquals(new IntPair(1, 1), cell);
        assertEquals(new IntPair(3, 5), r.getCell(cell));
        assertEquals(r.findCell(1).second, cell.second);
        assertTrue(copy.alignTokens(2, 4));
        // r still has two rows and token 4 stays in the cell spanning 3 to 5, so the copy shares
        // no grid state with r.
        assertEquals(2, r.rows());
        assertEquals(new IntPair(3, 5), r.getCell(r.findCell(4)));
        try {
            // There are only 5 tokens (0 to 4), so token 5 is in no cell and findCell throws.
            r.findCell(5);
            fail();
        } catch (java.util.NoSuchElementException e) {
        }
    }
}
