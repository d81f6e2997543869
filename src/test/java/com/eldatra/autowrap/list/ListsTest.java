/*
 * Exercises the list package through its public entry points. It fills a BasicExtractedList, runs
 * the greedy repeating-subsequence search and the reverse row-template search, and builds markup
 * for two sibling lists extracted from parsed sample pages. Each test checks only counts or
 * positions in the results.
 */
package com.eldatra.autowrap.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.eldatra.autowrap.api.AwWrapperUtil;
import com.eldatra.autowrap.api.ShopPages;
import com.eldatra.autowrap.common.UniqueIdReducer;
import com.eldatra.autowrap.dom.DomTools;
import com.eldatra.learning.core.common.ListWrapper;
import com.eldatra.learning.stalker.markup.MarkupTreeNode;
import com.eldatra.tokenization.impl.TokenizationContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class ListsTest {

    @Test
    public void aNewExtractedListTakesCells() {
        // A new list has no rows. Setting a cell in row 2 grows it to three rows, and the cell
        // read back by column index 0 is the same object.
        BasicExtractedList el = new BasicExtractedList(null);
        LiteralValue v = new LiteralValue(new ListWrapper(Arrays.asList("x")));
        el.setCell(2, "a", v);
        assertEquals(3, el.rows());
        assertSame(v, el.getCell(2, 0));
    }

    /** Greedy, the search goes on after each list it finds. */
    @Test
    public void greedySearchSkipsPastEachList() {
        // The property is cleared in finally, so it cannot leak into later tests even when the
        // assertion fails.
        System.setProperty("greedy", "");
        try {
            assertEquals("[0, 1 -> 3, 3, 1 -> 3]",
                         ListAlgorithms.allRepeatingSubsequences(new ListWrapper(Arrays.asList("aaabbb".split("")))).toString());
        } finally {
            System.clearProperty("greedy");
        }
    }

    @Test
    public void reverseRowTemplateGivesTheListsStartAndEnd() {
        // Splitting on the empty string gives one-character items. The leading x is not part of
        // the three abc rows, so the list runs from item 1 up to 10, the list length.
        List l = Arrays.asList("xabcabcabc".split(""));
        TemplateUtil.RowTemplateInfo rti = TemplateUtil.bestRowTemplateReverse(l, 3, 0.9, new LCSAlgorithms.LCSTemplateFunction());
        assertEquals(1, rti.listStart);
        assertEquals(10, rti.listEnd);
    }

    /** Items and staff side by side in the sections of groups (ShopPages.groups): each list's markup has its own rows only. */
    @Test
    public void siblingListsGetOnlyTheirOwnRowsMarkedUp() throws Exception {
        TokenizationContext ctx = TokenizationContext.newInstance("Stalker", "Stalker");
        List docs = new ArrayList();
        // Two sample pages are parsed with the Stalker tokenizer, and the template built from both
        // yields the slot list.
        for (int i = 0; i < 2; i++) docs.add(DomTools.parseDocument(ShopPages.groups(i, -1), ctx));
        BasicLabeledColumnSparseList l = DomTools.extractSlots(docs, DomTools.buildTemplate(docs));
        Map items = new TreeMap();
        // Each key is the first slot location holding the given value, 0000 for one list and x0000
        // for the other.
        items.put(AwWrapperUtil.getSlotLocationsContainingAllValues(Arrays.asList("0000"), l).iterator().next(), null);
        items.put(AwWrapperUtil.getSlotLocationsContainingAllValues(Arrays.asList("x0000"), l).iterator().next(), null);
        UniqueIdReducer uir = new UniqueIdReducer();
        ExtractedListUtil.ListHierarchy h = new ExtractedListUtil.ListHierarchy();
        // The hierarchy and the id reducer made here are the same objects handed to
        // toMarkupWithNoNestedList.
        ExtractedListUtil.makeListHierarchy(h, h.getRoot(), l, uir);
        Collection lists = ((MarkupTreeNode) ExtractedListUtil.toMarkupWithNoNestedList(ctx, l, docs, items, uir, h).getPages().get(0)).getNamedChildren();
        assertEquals(2, lists.size());
        // Each of the two named children must hold exactly 27 indexed children, no rows of its
        // sibling.
        for (Iterator it = lists.iterator(); it.hasNext(); ) assertEquals(27, ((MarkupTreeNode) it.next()).getIndexedChildren().size());
    }
}
