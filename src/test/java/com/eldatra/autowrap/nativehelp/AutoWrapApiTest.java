package com.eldatra.autowrap.nativehelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eldatra.autowrap.dom.DomTools;
import com.eldatra.autowrap.list.LabeledColumnSparseList;
import com.eldatra.tokenization.impl.TokenizationContext;
import com.eldatra.wrap.agent.Wrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AutoWrapApiTest {
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    /** Product names, prices and colours of the three pages. */
    public static final String[][][] PRODUCTS = {
        {{"Widget", "12.50", "red", "blue", "tan"}, {"Gadget", "7.00", "green", "lime", "teal", "navy"}, {"Sprocket", "3.10", "black", "white", "grey"}},
        {{"Lamp", "19.99", "white", "ivory", "gold"}, {"Chair", "45.00", "oak", "pine", "ash"}, {"Table", "120.00", "elm", "beech", "birch", "yew"}, {"Stool", "15.25", "rose", "plum", "sand"}},
        {{"Kettle", "29.90", "steel", "copper", "brass"}, {"Toaster", "24.50", "jet", "cream", "mint", "sky"}, {"Mixer", "89.00", "snow", "ruby", "cyan"}},
    };

    /** A product-listing page: a title, then a table with name (a link), price and a nested list of colours. */
    public static String page(int a_i) {
        StringBuffer sb = new StringBuffer("<html><head><title>Shop " + (a_i + 1) + "</title></head><body>\n<h1>Shop "
                                           + (a_i + 1) + "</h1>\n<table class=\"products\">\n");
        for (int r = 0; r < PRODUCTS[a_i].length; r++) {
            String[] p = PRODUCTS[a_i][r];
            sb.append("<tr><td class=\"name\"><a href=\"/item/" + p[0].toLowerCase() + ".html\">" + p[0] + "</a></td>"
                      + "<td class=\"price\">$" + p[1] + "</td><td><ul>");
            for (int c = 2; c < p.length; c++) sb.append("<li>" + p[c] + "</li>");
            sb.append("</ul></td></tr>\n");
        }
        return sb.append("</table>\n</body></html>\n").toString();
    }

    /** Writes p1.html, p2.html, p3.html into a_dir and returns their paths. */
    public static String[] writePages(File a_dir) throws Exception {
        String[] fns = new String[3];
        for (int i = 0; i < 3; i++) {
            File f = new File(a_dir, "p" + (i + 1) + ".html");
            FileOutputStream out = new FileOutputStream(f);
            out.write(page(i).getBytes("UTF-8"));
            out.close();
            fns[i] = f.getPath();
        }
        return fns;
    }

    interface Main { void run() throws Exception; }

    static String stdout(Main a_main) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, "UTF-8"));
        try {
            a_main.run();
        } finally {
            System.setOut(old);
        }
        return bytes.toString("UTF-8");
    }

    @Test
    public void job1AutoWrapApiLearnsTheTemplateAndPrintsTheTableOfTheOtherPage() throws Exception {
        final String[] p = writePages(m_tmp.getRoot());
        String out = stdout(new Main() { public void run() throws Exception {
            AutoWrapApi.main(new String[] {p[0], p[1], "-", p[2]});
        }});
        System.err.println(out);
        assertTrue(out.startsWith("=========="));
        for (int r = 0; r < PRODUCTS[2].length; r++) {
            for (int c = 0; c < PRODUCTS[2][r].length; c++) assertTrue(PRODUCTS[2][r][c], out.indexOf(PRODUCTS[2][r][c].replace('.', '\t')) >= 0);
        }
        assertTrue(out.indexOf("Widget") < 0);
    }

    @Test
    public void job1AutoWrapperPrintsEveryPagesListsAndInnerLists() throws Exception {
        final String[] p = writePages(m_tmp.getRoot());
        String out = stdout(new Main() { public void run() throws Exception {
            AutoWrapper.main(p);
        }});
        System.err.println(out);
        for (int i = 0; i < 3; i++) {
            for (int r = 0; r < PRODUCTS[i].length; r++) {
                for (int c = 0; c < PRODUCTS[i][r].length; c++) assertTrue(PRODUCTS[i][r][c], out.indexOf(PRODUCTS[i][r][c].replace('.', '\t')) >= 0);
            }
        }
    }

    /** A hand-written ECT for the product pages: title A, list B of products (name C, link D, price E, colours F/G). */
    static final String ECT_XML = "<Ect name=\"AutoEct\"><NonLeafNode type=\"6\" name=\"AutoEct\" id=\"\">"
        + "<LeafNode type=\"2\" name=\"A\" id=\"\"><ItemRule>SkipTo( &lt; h1 &gt; ) || SkipTo( &lt; / h1 )</ItemRule></LeafNode>"
        + "<NonLeafNode type=\"0\" name=\"B\" id=\"\">"
        + "<ItemRule>SkipTo( &lt; table class = \" products \" &gt; ) || SkipTo( &lt; / table )</ItemRule>"
        + "<IterationRule>SkipTo( &lt; tr &gt; ) || SkipTo( &lt; / tr )</IterationRule>"
        + "<LeafNode type=\"2\" name=\"C\" id=\"\"><ItemRule>SkipTo( &lt; a href = \" ) SkipTo( &gt; ) || SkipTo( &lt; / a )</ItemRule></LeafNode>"
        + "<LeafNode type=\"4\" name=\"D\" id=\"\"><ItemRule>SkipTo( href = \" ) || SkipTo( \" &gt; )</ItemRule></LeafNode>"
        + "<LeafNode type=\"2\" name=\"E\" id=\"\"><ItemRule>SkipTo( \" price \" &gt; $ ) || SkipTo( &lt; / td )</ItemRule></LeafNode>"
        + "<NonLeafNode type=\"0\" name=\"F\" id=\"\"><ItemRule>SkipTo( &lt; ul &gt; ) || SkipTo( &lt; / ul )</ItemRule>"
        + "<IterationRule>SkipTo( &lt; li &gt; ) || SkipTo( &lt; / li )</IterationRule>"
        + "<LeafNode type=\"2\" name=\"G\" id=\"\"><ItemRule>|| SkipTo( $ )</ItemRule></LeafNode>"
        + "</NonLeafNode></NonLeafNode></NonLeafNode></Ect>";

    @Test
    public void job4EctWrapperExtractsFilesAndContentsAndFlattens() throws Exception {
        String[] p = writePages(m_tmp.getRoot());
        AutoWrapApi api = new AutoWrapApi(TokenizationContext.newInstance("Stalker", "Stalker"));
        assertNull(api.flatten());
        Wrapper w = api.getWrapperFromEctXmlString(ECT_XML);
        String idt = api.extractFromFile(w, p[2]);
        System.err.println(idt);
        assertTrue(idt.startsWith("<idt>"));
        assertTrue(idt.indexOf(">Shop 3</value>") > 0 && idt.indexOf(">/item/kettle.html</value>") > 0
                   && idt.indexOf(">29.90</value>") > 0 && idt.indexOf(">copper</value>") > 0);
        String fd = api.flatten();
        System.err.println(fd);
        // APPEND + FIRST_ROW: a row per colour, the product's fields in its first row, the title in row 0
        assertEquals(10, fd.split("<Row>").length - 1);
        assertTrue(fd.startsWith("<fd><Row><Field name=\"A\">Shop 3</Field><Field name=\"C\">Kettle</Field>"));
        idt = api.extractFromContents(w, page(0));
        assertTrue(idt.indexOf(">Sprocket</value>") > 0 && idt.indexOf(">grey</value>") > 0);
        assertTrue(api.flatten().indexOf("<Field name=\"G\">grey</Field>") > 0);
    }

    private static String data(LabeledColumnSparseList a_l) {
        return a_l.toDataString().replaceAll("Id: \\S+", "");
    }

    @Test
    public void job4TemplateRoundTripsAndListsFlatten() throws Exception {
        String[] p = writePages(m_tmp.getRoot());
        TokenizationContext ctx = TokenizationContext.newInstance("Stalker", "Stalker");
        AutoWrapApi api = new AutoWrapApi(ctx);
        DocList dl = api.newDocList();
        dl.addDoc(api.readFile(p[0]));
        dl.addDoc(api.readFile(p[1]));
        AutoWrapper aw = api.buildAutoWrapper(dl);
        LabeledColumnSparseList list = aw.getSlots(page(2));
        String xml = api.autoWrapperToXmlString(aw);
        assertTrue(xml.startsWith("<AutoWrapperTemplate>"));
        assertEquals(data(list), data(api.autoWrapperFromXmlString(xml).getSlots(page(2))));

        FlattenedDataHelper h = api.flatten(list);
        System.err.println(h);
        StringBuffer cells = new StringBuffer();
        for (int r = 0; r < h.rows(); r++) {
            for (int c = 0; c < h.columns(); c++) cells.append(h.getContent(r, c)).append('|');
        }
        for (int r = 0; r < PRODUCTS[2].length; r++) {
            for (int c = 0; c < PRODUCTS[2][r].length; c++) assertTrue(cells.indexOf(PRODUCTS[2][r][c].replace('.', '|')) >= 0);
        }

        File fn = new File(m_tmp.getRoot(), "template.ser");
        DomTools.buildAndSaveTemplate(fn.getPath(), dl.getDomTreeHandles());
        DocList other = api.newDocList();
        other.addDoc(page(2));
        assertEquals(data(list), data(DomTools.loadAndExtract(fn.getPath(), other.getDomTreeHandles())));
    }

    @Test
    public void aLearnedEctPrintedAndReadBackExtractsTheSameValuesFromAnUnseenPage() throws Exception {
        String[] p = writePages(m_tmp.getRoot());
        AutoWrapApi api = new AutoWrapApi(TokenizationContext.newInstance("Stalker", "Stalker"));
        DocList dl = api.newDocList();
        dl.addDoc(api.readFile(p[0]));
        dl.addDoc(api.readFile(p[1]));
        AutoWrapper aw = api.buildAutoWrapper(dl);
        LabeledColumnSparseList products = (LabeledColumnSparseList) aw.getLabeledColumnSparseList().getObject(0, 2);
        for (int c = 0; c < 3; c++) aw.toggleColumn(products.getLabel(c)); // link, name, price
        Wrapper w = aw.getWrapper();
        String ect = w.getEct().toString();
        String idt = api.extractFromFile(w, p[2]);
        assertEquals(idt, api.extractFromFile(api.getWrapperFromEctXmlString(ect), p[2]));
        for (int r = 0; r < PRODUCTS[2].length; r++) {
            String[] f = PRODUCTS[2][r];
            assertTrue(idt.indexOf(">" + f[0] + "</value>") > 0 && idt.indexOf(">/item/" + f[0].toLowerCase() + ".html</value>") > 0
                       && idt.indexOf(">" + f[1].substring(0, f[1].indexOf('.')) + "</value>") > 0);
        }
    }
}
