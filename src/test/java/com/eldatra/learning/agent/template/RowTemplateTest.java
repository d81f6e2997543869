/*
 * Finds the repeated start of table rows with a suffix tree over a token list and builds a
 * RowTemplate from the start positions it returns. The checks cover the template's common tokens,
 * its coverage, its banded rows, and how a band item maps back to a document index.
 */
package com.eldatra.learning.agent.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.eldatra.learning.core.common.ListWrapper;
import com.eldatra.learning.core.common.Pair;
import com.eldatra.learning.core.stdalgo.suffixtree.SuffixTree;
import com.eldatra.learning.core.template.Template;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class RowTemplateTest {

    @Test
    public void theRepeatAtAStartGivesTheRowsOfAList() {
        // Fourteen tokens: h, three rows of <tr> <td> n </td>, then f; the rows start at 1, 5 and
        // 9.
        List tokens = Arrays.asList("h <tr> <td> 1 </td> <tr> <td> 2 </td> <tr> <td> 3 </td> f".split(" "));
        SuffixTree st = new SuffixTree(tokens);
        assertNull(st.longestRepeatingSequence(0, 4)); // "h" occurs once
        Pair p = st.longestRepeatingSequence(1, 5);
        assertEquals(Arrays.asList("<tr> <td>".split(" ")), p.first); // capped by the next differing token
        assertEquals(Arrays.asList(new Integer[] {1, 5, 9}), p.second);
        // With 1 as the second argument, the same three starts are still found.
        assertEquals(Arrays.asList(new Integer[] {1, 5, 9}), st.longestRepeatingSequence(1, 1).second);

        ListWrapper doc = new ListWrapper(tokens);
        // The template is built from the starts 1, 5 and 9 found above.
        RowTemplate rt = new RowTemplate(doc, (List)p.second);
        assertEquals("<tr> <td> </td>", join(rt.getTemplate().getLCS().toList()));
        // The coverage must equal 0.75.
        assertEquals(2 * 3 / 8.0, rt.getCoverage(), 1e-9);
        assertEquals(2, rt.getData().size());
        Template.BandedList second = (Template.BandedList)rt.getData().get(1);
        // The second banded row has the number 2 in the band between <td> and </td>.
        assertEquals("[] <tr> <td> [2] </td> []", second.toString());
        // Maps that band item back into the document: 2 is token 7 (h 0, <tr> 1, <td> 2, 1 3,
        // </td> 4, <tr> 5, <td> 6, 2 7).
        assertEquals(7, second.get(1).toAncestorIndex(doc, 0));
    }

    /**
     * Joins the items with single spaces, so a template can be compared with a plain string.
     */
    private static String join(List l) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < l.size(); i++) {
            sb.append(i > 0 ? " " : "").append(l.get(i));
        }
        return sb.toString();
    }
}
