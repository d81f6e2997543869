/*
 * Checks AwWrapper built from the first three ShopPages. ECTs it authors from example values, in
 * each mode, are run through Extractor on the fourth page and compared by the root's toString, and
 * null is expected where the values cannot be placed. The test also probes slot lookup, source
 * text and one page's flattened data. A second test builds a sparse list by hand to see which
 * inner-list column a slot maps to under MULTI_FORMS.
 */
package com.eldatra.autowrap.api;

import static org.junit.Assert.*;

import com.eldatra.autowrap.list.BasicLabeledColumnSparseList;
import com.eldatra.autowrap.nativehelp.FlattenedDataHelper;
import com.eldatra.wrap.agent.Ect;
import com.eldatra.wrap.agent.Wrapper;
import com.eldatra.wrap.document.main.Document;
import com.eldatra.wrap.document.request.DocumentRequest;
import com.eldatra.wrap.extract.Extractor;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;

public class AwWrapperTest {
    /**
     * Page 3 (Tableware) is never given to buildAutoWrapper, so it is the unseen page here.
     */
    static String extract(Ect a_ect, int a_page) throws Exception {
        return extract(a_ect, ShopPages.page(a_page));
    }

    /**
     * The root's toString gives the Name[children] text that the assertions compare.
     */
    static String extract(Ect a_ect, String a_page) throws Exception {
        Wrapper w = new Wrapper();
        w.setEct(a_ect);
        return Extractor.run(w, new Document(a_page, new DocumentRequest(null), null)).getRoot().toString();
    }

    static Map values(String a_item, String[] a_values, String a_item2, String[] a_values2) {
        Map m = new HashMap();
        m.put(a_item, Arrays.asList(a_values));
        if (a_item2 != null) m.put(a_item2, Arrays.asList(a_values2));
        return m;
    }

    /**
     * An ECT authored from example values, in every mode, named after the items, extracts
     * them from an unseen page; values in no slot, or (MULTI_FORMS) in no one list, give none.
     */
    @Test
    public void createsEctsFromValues() throws Exception {
        Map pages = new LinkedHashMap();
        // Keys p1..p3 hold pages 0..2, so p2 below is the Garden page.
        for (int i = 0; i < 3; i++) pages.put("p" + (i + 1), ShopPages.page(i));
        AwWrapper aw = AwWrapper.buildAutoWrapper(pages);
        Map items = values("name", new String[] {"Blue Kettle", "Parasol"}, "link", new String[] {"kettle.html"});
        // Expected on page 3: one list of three rows, each with a product's link and then its
        // name.
        String unseen = "AutoEct[EzList2[row[cup.html, Cup], row[saucer.html, Saucer], row[bowl.html, Bowl]]]";
        for (String mode : new String[] {AwWrapper.ALL, AwWrapper.MULTI_FORMS, null}) {
            Ect ect = aw.createEct(items, new HashSet(Arrays.asList("EzList1")), mode);
            assertEquals(unseen, extract(ect, 3));
            // Only the link leaf's type depends on the mode: 2 under MULTI_FORMS, 4 under ALL or a
            // null mode; the name leaf is 2 in every mode.
            assertEquals(AwWrapper.MULTI_FORMS.equals(mode) ? 2 : 4, ect.getRoot().getLeafNode("link").getType());
            assertEquals(2, ect.getRoot().getLeafNode("name").getType());
        }
        Map titles = values("title", new String[] {"Kitchen", "Garden"}, null, null);
        assertEquals("AutoEct[Tableware]", extract(aw.createEct(titles, new HashSet(), AwWrapper.TEXT_ONLY), 3));
        // The titles give no ECT in URL_ONLY mode, while a link value in that mode yields the link
        // column alone.
        assertNull(aw.createEct(titles, new HashSet(), AwWrapper.URL_ONLY));
        assertEquals("AutoEct[EzList1[row[cup.html], row[saucer.html], row[bowl.html]]]",
            extract(aw.createEct(values("url", new String[] {"chair.html"}, null, null), new HashSet(), AwWrapper.URL_ONLY), 3));
        // A name and a feature are not in one list, so MULTI_FORMS gives null.
        assertNull(aw.createEct(values("name", new String[] {"Blue Kettle"}, "feature", new String[] {"steel"}),
            new HashSet(), AwWrapper.MULTI_FORMS));
        assertNull(aw.createEct(values("x", new String[] {"nowhere"}, null, null), new HashSet(), AwWrapper.ALL));
        assertNull(aw.createEct(items, new HashSet(), "OTHER"));

        assertTrue(aw.areValuesInOneSlot(Arrays.asList("Blue Kettle", "Parasol")));
        assertFalse(aw.areValuesInOneSlot(Arrays.asList("Blue Kettle", "Kitchen")));
        assertEquals(ShopPages.page(1), aw.getDomTreeHandle("p2").getSrcContents());
        // Garden has three products with three features each, which matches the nine rows; row 8
        // is the last, for Hose, with its price 8.40 split into 8 and 40.
        FlattenedDataHelper fd = aw.getFlattenedDataHelper("p2", 3);
        assertEquals(9, fd.rows());
        StringBuffer row = new StringBuffer();
        for (int c = 0; c < fd.columns(); c++) row.append(fd.getContent(8, c)).append('|');
        assertTrue(row.toString(), row.toString().startsWith("Garden|Garden|hose.html|Hose|8|40|with nozzle|"));
    }

    /** MULTI_FORMS looks at a later row only up to the first column that an earlier row filled. */
    @Test
    public void laterRowsStopAtTheFirstColumnFilledBefore() {
        // Row 0 sets column a (to null) before b, so the column order is a, b, c.
        BasicLabeledColumnSparseList l = new BasicLabeledColumnSparseList(null);
        l.setObject(0, "a", null);
        l.setObject(0, "b", "x");
        l.setObject(1, "b", "x");
        BasicLabeledColumnSparseList c = l.newInnerList("c");
        c.setObject(0, "d", "v");
        l.setObject(1, "c", c);                                        // past b: not looked at
        BasicLabeledColumnSparseList a = l.newInnerList("a");
        a.setObject(0, "e", "w");
        // Row 2's inner list is in column a, which comes before b, so it is looked at and e maps
        // to X; d, in row 1's column c, is not.
        l.setObject(2, "a", a);
        Map slots = Collections.singletonMap("X", new HashSet(Arrays.asList("d", "e")));
        assertEquals(Collections.singletonMap("e", "X"), AwWrapperUtil.getSlotToExNodeNameInOneList(l, slots));
    }
}
