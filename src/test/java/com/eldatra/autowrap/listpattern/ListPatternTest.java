/*
 * Covers two parts of the list-pattern code: the fixed probability looked up for a slot property
 * name, and TssWrapper's row deletion. TssWrapper is trained on one list and then applied to a
 * second list, which is equal except for an inner list the training never saw.
 */
package com.eldatra.autowrap.listpattern;

import static org.junit.Assert.assertEquals;

import com.eldatra.autowrap.list.BasicExtractedList;
import com.eldatra.autowrap.list.LiteralValue;
import com.eldatra.learning.core.common.ListWrapper;
import com.eldatra.tokenization.impl.TokenizationContext;

import java.util.ArrayList;

import org.junit.Test;

public class ListPatternTest {
    private static final TokenizationContext CTX = TokenizationContext.newInstance("Stalker", "Stalker");

    @Test
    public void eachPropertyHasItsOwnProbability() {
        // The tolerance is zero, so each probability must match exactly.
        assertEquals(0.12, SlotProperty.propertyFor("AllCaps").getProbability(null), 0);
        assertEquals(0.496, SlotProperty.propertyFor("HasAlpha").getProbability(null), 0);
    }

    /** Rows a, b: b holds an inner list in row 1 of the tested list, but held none in training. */
    @Test
    public void innerListOfAColumnTrainedWithoutOneIsLeftAlone() {
        BasicExtractedList[] lists = {new BasicExtractedList(null), new BasicExtractedList(null)};
        for (int i = 0; i < 2; i++) {
            for (int r = 0; r < 3; r++) {
                // In both lists column a holds Item r and column b holds $r for rows 0 to 2,
                // tokenized with the shared context.
                lists[i].setCell(r, "a", new LiteralValue(new ListWrapper(CTX.tokenize("Item " + r).toList())));
                lists[i].setCell(r, "b", new LiteralValue(new ListWrapper(CTX.tokenize("$" + r).toList())));
            }
        }
        lists[1].getInnerList(1, "b").setCell(0, "c", new LiteralValue(new ListWrapper(CTX.tokenize("x").toList())));
        TssWrapper w = new TssWrapper(CTX);
        w.gatherTrainingSets(lists[0], TssWrapper.ALL);
        // All three rows must survive, so the untrained inner list does not count as an errant
        // row.
        w.deleteErrantRows(lists[1], new ArrayList());
        assertEquals(3, lists[1].rows());
    }
}
