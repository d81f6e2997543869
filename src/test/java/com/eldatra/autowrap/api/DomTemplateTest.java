/*
 * Checks DomTemplate. A template is found from DOM documents of the shop pages, extraction items
 * are asked for by example values, and each item, as an ExtractionNode under an Ect named E, is
 * run through Extractor on a page outside the learning set. Further tests cover a file that cannot
 * be read, and grouped-section pages where one section's table, or every group, is left out.
 */
package com.eldatra.autowrap.api;

import static org.junit.Assert.*;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.wrap.agent.Ect;
import com.eldatra.wrap.agent.ExtractionNode;
import com.eldatra.wrap.agent.NodeFilterExpression;
import java.io.File;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DomTemplateTest {
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    /**
     * Results read E[...]: the Ect name wraps whatever the node extracts.
     */
    static String extract(ExtractionNode a_node, int a_page) throws Exception {
        return AwWrapperTest.extract(new Ect("E", a_node), a_page);
    }

    /**
     * The items of the slots holding given values, with their learned rules (leaves too);
     * their nodes, and an item tree made from them, run through Extractor on an unseen page.
     */
    @Test
    public void findsExtractionItemsWithRules() throws Exception {
        // Two documents are read from written files and one from a string, so both factory methods
        // are used; page 3 is kept for extraction.
        String[] fns = ShopPages.write(m_tmp.getRoot());
        DomDocument[] docs = new DomDocument[3];
        for (int i = 0; i < 2; i++) docs[i] = DomDocumentFactory.createDocumentFromHtmlFile(fns[i]);
        docs[2] = DomDocumentFactory.createDocumentFromHtmlString(ShopPages.page(2));
        assertEquals(ShopPages.page(2), docs[2].getDocumentText());
        DomTemplate t = DomTemplate.findTemplate(docs);
        ExtractionItem[] items = t.getExtractionItems(docs, new String[] {"Blue Kettle", "Parasol"});
        assertEquals(1, items.length);
        NonLeafItem list = (NonLeafItem) items[0];
        assertEquals(ExtractionItem.LIST, list.getType());
        ExtractionItem name = list.getChildren()[0];
        assertEquals(ExtractionItem.STRING, name.getType());
        // Every learned rule must hold the || that separates the start landmarks from the end
        // landmark.
        assertTrue(list.getItemRule() + list.getIterationRule() + name.getItemRule(), list.getItemRule().contains("||")
            && list.getIterationRule().contains("||") && name.getItemRule().contains("||"));
        String c = list.getName();
        // The template picks the list's name, so the expected text is built from it.
        assertEquals("E[" + c + "[row[Cup], row[Saucer], row[Bowl]]]", extract(list.toExtractionNode(), 3));

        items = t.getExtractionItems(docs, new String[] {"Kitchen", "Garden"});
        assertEquals(2, items.length);                                // <title> and <h1>
        assertEquals("E[Tableware]", extract(items[0].toExtractionNode(), 3));
        assertEquals("E[Tableware]", extract(items[1].toExtractionNode(), 3));
        // A value found in no document gives null, not an empty array.
        assertNull(t.getExtractionItems(docs, new String[] {"nowhere"}));

        // This list reuses the learned rules. Its filter keeps rows whose product matches ^[BC].*,
        // so Cup and Bowl stay and Saucer is dropped.
        ListItem mine = new ListItem();
        mine.setName("products");
        mine.setItemRule(list.getItemRule());
        mine.setIterationRule(list.getIterationRule());
        mine.addChild(new LeafItem("product", null, ExtractionItem.STRING, name.getItemRule()));
        mine.setNodeFilterExpression(Arrays.asList(new NodeFilterExpression("product", "^[BC].*")));
        assertEquals("E[products[row[Cup], row[Bowl]]]", extract(mine.toExtractionNode(), 3));
    }

    @Test(expected = FetchRuntimeException.class)
    public void aFileThatCannotBeReadIsAnError() {
        DomDocumentFactory.createDocumentFromHtmlFile(new File(m_tmp.getRoot(), "none.html").getPath());
    }

    /** Rules for the items of a page of groups of sections, learned with another page missing a_drop (ShopPages.groups) before or after it. */
    private static String groupItems(int a_drop, boolean a_before) throws Exception {
        // The template comes from three full pages (Cat 1 to 3). Rules are then learned from Cat 1
        // and a Cat 0 page without the table of section a_drop, with that page first when
        // a_before. Values 1000 and 1001 appear in Cat 1's first section as Item 1000 and Item
        // 1001, and extraction runs on a full Cat 3 page.
        DomDocument[] docs = new DomDocument[3];
        for (int i = 0; i < 3; i++) docs[i] = DomDocumentFactory.createDocumentFromHtmlString(ShopPages.groups(i + 1, -1));
        DomTemplate t = DomTemplate.findTemplate(docs);
        docs = new DomDocument[] {docs[0], DomDocumentFactory.createDocumentFromHtmlString(ShopPages.groups(0, a_drop))};
        if (a_before) docs = new DomDocument[] {docs[1], docs[0]};
        ExtractionItem[] items = t.getExtractionItems(docs, new String[] {"1000", "1001"});
        return AwWrapperTest.extract(new Ect("E", items[0].toExtractionNode()), ShopPages.groups(3, -1));
    }

    @Test
    public void learnsRulesWhenTheFirstSectionHasNoTable() throws Exception {
        // a_drop 0: group 0's first section has no table.
        assertTrue(groupItems(0, true).contains("[row[3000], row[3001], row[3002]"));
    }

    @Test
    public void learnsRulesWhenALaterSectionHasNoTable() throws Exception {
        // a_drop 11: group 1's section 1 has no table.
        assertTrue(groupItems(11, true).contains("[row[3000], row[3001], row[3002]"));
    }

    @Test
    public void learnsRulesWhenAPageHasNoGroups() throws Exception {
        // a_drop 99: the second page has no groups and comes after Cat 1.
        assertTrue(groupItems(99, false).contains("[row[3000], row[3001], row[3002]"));
    }
}
