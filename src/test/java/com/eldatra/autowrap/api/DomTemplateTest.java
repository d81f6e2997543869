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

    static String extract(ExtractionNode a_node, int a_page) throws Exception {
        return AwWrapperTest.extract(new Ect("E", a_node), a_page);
    }

    /**
     * The items of the slots holding given values, with their learned rules (leaves too);
     * their nodes, and an item tree made from them, run through Extractor on an unseen page.
     */
    @Test
    public void findsExtractionItemsWithRules() throws Exception {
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
        assertTrue(list.getItemRule() + list.getIterationRule() + name.getItemRule(), list.getItemRule().contains("||")
            && list.getIterationRule().contains("||") && name.getItemRule().contains("||"));
        String c = list.getName();
        assertEquals("E[" + c + "[row[Cup], row[Saucer], row[Bowl]]]", extract(list.toExtractionNode(), 3));

        items = t.getExtractionItems(docs, new String[] {"Kitchen", "Garden"});
        assertEquals(2, items.length);                                // <title> and <h1>
        assertEquals("E[Tableware]", extract(items[0].toExtractionNode(), 3));
        assertEquals("E[Tableware]", extract(items[1].toExtractionNode(), 3));
        assertNull(t.getExtractionItems(docs, new String[] {"nowhere"}));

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
}
