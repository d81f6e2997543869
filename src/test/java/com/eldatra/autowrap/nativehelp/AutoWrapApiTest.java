/*
 * Tests the wrapper-learning API on shop and book pages written into a temporary folder. The
 * command-line programs run through MainOut, and their captured output is searched for the
 * expected cells. The API tests build a DocList, learn an AutoWrapper from it and read the slots
 * of another page. Other tests cover a hand-written ECT with flattening of the IDT it extracts,
 * XML and serialized round trips of a template, and refusal of template XML whose tree holds a
 * foreign class. assertProducts compares product values with the output, looking for each price
 * with its dot turned into a tab.
 */
package com.eldatra.autowrap.nativehelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.eldatra.autowrap.api.ShopPages;
import com.eldatra.autowrap.common.MainOut;
import com.eldatra.autowrap.dom.DomTools;
import com.eldatra.autowrap.list.ExtractedListUtil;
import com.eldatra.autowrap.list.LabeledColumnSparseList;
import com.eldatra.autowrap.list.SparseList;
import com.eldatra.autowrap.tree.BasicTreeNode;
import com.eldatra.common.util.javax.Serializables;
import com.eldatra.common.util.misc.EncodeUtil;
import com.eldatra.tokenization.impl.TokenizationContext;
import com.eldatra.wrap.agent.Wrapper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AutoWrapApiTest {
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so pages written by
     * ShopPages.write or writeBooks in one test never reach another.
     */
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    /** Asserts that every value of the products of ShopPages page a_i is in a_out, a price's parts split by a tab. */
    private static void assertProducts(String a_out, int a_i) {
        // Only checks that each value appears somewhere in a_out, not that it sits in a given cell
        // or row; the value itself is the failure message, so a failing run names the missing
        // value.
        for (int r = 0; r < ShopPages.PRODUCTS[a_i].length; r++) {
            String[] p = ShopPages.PRODUCTS[a_i][r];
            // Column 1 of a product is its price, and the learned table splits a price at its dot
            // into two cells. A price such as 12.50 is therefore looked for as 12, a tab, then 50.
            for (int c = 0; c < p.length; c++) assertTrue(p[c], a_out.indexOf(c == 1 ? p[c].replace('.', '\t') : p[c]) >= 0);
        }
    }

    @Test
    public void autoWrapApiLearnsTheTemplateAndPrintsTheTableOfTheOtherPage() throws Exception {
        // The first two paths are the training pages and the third is the page that is extracted.
        String[] p = ShopPages.write(m_tmp.getRoot());
        // The pages before "-" train the template and the page after it is only extracted, so the
        // output must hold the products of page 2.
        String out = MainOut.run(AutoWrapApi.class, p[0], p[1], "-", p[2]);
        assertTrue(out.startsWith("=========="));
        assertProducts(out, 2);
        // Blue Kettle belongs to the first training page (GuiTest sees it in the first page's
        // product table), so finding it here would mean a training page was printed too.
        assertTrue(out.indexOf("Blue Kettle") < 0);
    }

    @Test
    public void autoWrapperPrintsEveryPagesListsAndInnerLists() throws Exception {
        String[] p = ShopPages.write(m_tmp.getRoot());
        // With no "-" argument every page both trains and is printed, so the products of all three
        // pages must appear.
        String out = MainOut.run(AutoWrapper.class, p[0], p[1], p[2]);
        for (int i = 0; i < 3; i++) assertProducts(out, i);
    }

    /** Book listings: crumbs, books (title, author, price, buy link, tags), then a footer. */
    private static final String[][][] BOOKS = {
        {{"Fiction"}, {"Long Road", "Ann Smith", "8.99", "novel", "paperback", "2019"},
         {"Winter Garden", "Lee Park", "12.50", "saga", "hardcover", "2021", "signed"}, {"Paper Moons", "R. Oka", "6.75", "stories", "ebook", "2018"}},
        {{"History"}, {"Rome Rising", "J. Vance", "15.00", "antiquity", "maps", "2016"}, {"Silk Roads", "P. Frank", "18.40", "trade", "asia", "2015", "bestseller"},
         {"Iron and Steam", "M. Hall", "9.95", "industry", "britain", "2020"}, {"Ocean Empires", "K. Ruiz", "21.00", "navies", "atlas", "2017"}},
        {{"Science"}, {"Tiny Worlds", "S. Grant", "11.10", "microbes", "illustrated", "2022"}, {"Star Maps", "D. Wu", "14.25", "astronomy", "charts", "2014"},
         {"Deep Time", "L. Moss", "16.80", "geology", "rocks", "2019", "award"}},
        {{"Poetry"}, {"Salt Songs", "E. Byrne", "7.20", "ballads", "coast", "2013"}, {"Night Letters", "T. Adebayo", "9.00", "sonnets", "love", "2023", "debut"},
         {"Quiet Fields", "H. Lund", "5.60", "haiku", "nature", "2011"}},
    };

    /**
     * Writes one page per entry of BOOKS as books1.html, books2.html and so on, and returns their
     * paths in that order. Each page has a crumbs div naming the category, one book div per book
     * with an inner tags list, and a closing footer div. The buy link is /b/ followed by the page
     * index and then the book index, so book 1 of page 0 links to /b/01.
     */
    private static String[] writeBooks(File a_dir) throws Exception {
        String[] fns = new String[BOOKS.length];
        for (int i = 0; i < BOOKS.length; i++) {
            // BOOKS[i][0][0] is the category. It appears in the title and in the crumbs, before
            // any book.
            StringBuffer sb = new StringBuffer("<html><head><title>Books - " + BOOKS[i][0][0] + "</title></head>\n<body>\n<div id=\"page\">\n"
                + "<div class=\"crumbs\"><span>Books</span> &gt; <span class=\"cat\">" + BOOKS[i][0][0] + "</span></div>\n");
            // Starts at 1 because row 0 of each page holds only the category.
            for (int b = 1; b < BOOKS[i].length; b++) {
                String[] k = BOOKS[i][b];
                sb.append("<div class=\"book\"><span class=\"title\">" + k[0] + "</span> by <span class=\"author\">" + k[1]
                    + "</span> <span class=\"price\">GBP " + k[2] + "</span> <a class=\"buy\" href=\"/b/" + i + b + "\">buy now</a>\n<ul class=\"tags\">");
                // Entries 3 onward become tags. Most books have three, some four (Winter Garden
                // adds signed), so the inner lists differ in length from row to row.
                for (int t = 3; t < k.length; t++) sb.append("<li>" + k[t] + "</li>");
                sb.append("</ul></div>\n");
            }
            File f = new File(a_dir, "books" + (i + 1) + ".html");
            // The footer is appended after every book div, so it trails the repeated book rows and
            // may be tried as one more partial row.
            Files.writeString(f.toPath(), sb.append("<div class=\"footer\">Free delivery over GBP 20</div>\n</div>\n</body></html>\n"));
            fns[i] = f.getPath();
        }
        return fns;
    }

    /** The partial row tried on the footer leaves two neighbouring all-null columns: both go. */
    @Test
    public void neighbouringEmptyColumnsAreAllRemoved() throws Exception {
        String[] p = writeBooks(m_tmp.getRoot());
        String out = MainOut.run(AutoWrapper.class, p[0], p[1], p[2]);
        // Training on three pages, the first row runs title, author, the price split as 8 and 99,
        // the link /b/01 and then a linked-to cell, with no empty cell between them.
        assertTrue(out, out.contains("Long Road\tAnn Smith\t8\t99\t/b/01\t<Linked to="));
        // The fourth page, Poetry, is extracted with a template learned from the first three.
        out = MainOut.run(AutoWrapApi.class, p[0], p[1], p[2], "-", p[3]);
        // The link of the Poetry page's first book is /b/31 (page 3, book 1), and the tab after it
        // leads straight to the tag ballads, with no empty columns left in between.
        assertTrue(out, out.contains("\nPoetry\tPoetry\tSalt Songs\tE. Byrne\t7\t20\t/b/31\tballads\t"));
    }

    /** The first section of a page lacks its table: the items' and staff lists of the others are still unioned and listed. */
    @Test
    public void innerListsAreUnionedWhenTheFirstRowHasNone() throws Exception {
        AutoWrapApi api = new AutoWrapApi(TokenizationContext.newInstance("Stalker", "Stalker"));
        DocList dl = api.newDocList();
        for (int i = 1; i < 4; i++) dl.addDoc(ShopPages.groups(i, -1));
        LabeledColumnSparseList list = api.buildAutoWrapper(dl).getSlots(ShopPages.groups(0, 0));
        // unionInnerLists merges the inner lists found in different rows, and allLists flattens
        // the result into one list of lists. The fourth of the five must hold the row 1 followed
        // by 0010.
        List all = ExtractedListUtil.allLists(ExtractedListUtil.unionInnerLists(list));
        assertEquals(5, all.size());
        assertTrue(((SparseList) all.get(3)).toDataString().contains("\n1\t0010\n"));
    }

    /** A hand-written ECT for ShopPages: title A, list B of products (name C, link D, price E, features F/G). */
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
    public void ectWrapperExtractsFilesAndContentsAndFlattens() throws Exception {
        String[] p = ShopPages.write(m_tmp.getRoot());
        AutoWrapApi api = new AutoWrapApi(TokenizationContext.newInstance("Stalker", "Stalker"));
        // Nothing has been extracted yet, so flatten() has no IDT to work on and returns null.
        assertNull(api.flatten());
        Wrapper w = api.getWrapperFromEctXmlString(ECT_XML);
        // extractFromFile returns the IDT as XML text. The values of the hand-written ECT's leaves
        // appear as value elements, for example the title Office and the link lamp.html.
        String idt = api.extractFromFile(w, p[2]);
        assertTrue(idt.startsWith("<idt>"));
        assertTrue(idt, idt.indexOf(">Office</value>") > 0 && idt.indexOf(">lamp.html</value>") > 0
                   && idt.indexOf(">15.00</value>") > 0 && idt.indexOf(">dimmable</value>") > 0);
        // flatten() with no argument works on the IDT of the latest extraction.
        String fd = api.flatten();
        // APPEND + FIRST_ROW: a row per feature, the product's fields in its first row, the title in row 0
        assertEquals(13, fd.split("<Row>").length - 1);
        assertTrue(fd, fd.startsWith("<fd><Row><Field name=\"A\">Office</Field><Field name=\"C\">Desk Lamp</Field>"));
        // extractFromContents takes page text instead of a file path. The flatten() call below
        // then shows page 0's feature small, so it follows this latest extraction.
        idt = api.extractFromContents(w, ShopPages.page(0));
        assertTrue(idt.indexOf(">Egg Timer</value>") > 0 && idt.indexOf(">small</value>") > 0);
        assertTrue(api.flatten().indexOf("<Field name=\"G\">small</Field>") > 0);
    }

    /**
     * Removes every "Id: " token and the word after it, so that two lists compare by their cells
     * alone, whatever ids they carry.
     */
    private static String data(LabeledColumnSparseList a_l) {
        return a_l.toDataString().replaceAll("Id: \\S+", "");
    }

    @Test
    public void templateRoundTripsAndListsFlatten() throws Exception {
        String[] p = ShopPages.write(m_tmp.getRoot());
        TokenizationContext ctx = TokenizationContext.newInstance("Stalker", "Stalker");
        AutoWrapApi api = new AutoWrapApi(ctx);
        DocList dl = api.newDocList();
        // Two files train the template; the in-memory page 2 is then only extracted.
        dl.addDoc(api.readFile(p[0]));
        dl.addDoc(api.readFile(p[1]));
        AutoWrapper aw = api.buildAutoWrapper(dl);
        LabeledColumnSparseList list = aw.getSlots(ShopPages.page(2));
        // The XML form must restore a template whose slots for page 2 equal the original's, once
        // ids are removed.
        String xml = api.autoWrapperToXmlString(aw);
        assertTrue(xml.startsWith("<AutoWrapperTemplate>"));
        assertEquals(data(list), data(api.autoWrapperFromXmlString(xml).getSlots(ShopPages.page(2))));

        // flatten(list) turns the slot list into a grid of rows and columns of cell contents.
        FlattenedDataHelper h = api.flatten(list);
        StringBuffer cells = new StringBuffer();
        for (int r = 0; r < h.rows(); r++) {
            // Joining every cell with a tab lets assertProducts find a split price as two
            // neighbouring cells.
            for (int c = 0; c < h.columns(); c++) cells.append(h.getContent(r, c)).append('\t');
        }
        assertProducts(cells.toString(), 2);

        File fn = new File(m_tmp.getRoot(), "template.ser");
        // Builds a template from the same two training pages' DOM handles and serializes it to
        // template.ser.
        DomTools.buildAndSaveTemplate(fn.getPath(), dl.getDomTreeHandles());
        DocList other = api.newDocList();
        other.addDoc(ShopPages.page(2));
        assertEquals(data(list), data(DomTools.loadAndExtract(fn.getPath(), other.getDomTreeHandles())));
    }

    /** A template read back from XML learns the rules of a column from the pages added to its list. */
    @Test
    public void restoredTemplateLearnsRulesFromItsPages() throws Exception {
        AutoWrapApi api = new AutoWrapApi(TokenizationContext.newInstance("Stalker", "Stalker"));
        DocList dl = api.newDocList();
        for (int i = 0; i < 3; i++) dl.addDoc(ShopPages.page(i));
        AutoWrapper aw = api.buildAutoWrapper(dl);
        // Round-trips the learned template through its XML form.
        AutoWrapper back = api.autoWrapperFromXmlString(api.autoWrapperToXmlString(aw));
        // The restored template's DocList is given the same three pages in the same order before
        // any column is marked on it.
        for (int i = 0; i < 3; i++) back.getDocList().addDoc(ShopPages.page(i));
        aw.markColumn(aw.getLabeledColumnSparseList().getLabel(1));
        // The label is taken from the original template and used on the copy as well, so marking
        // it works only if the labels survived the round trip.
        back.markColumn(aw.getLabeledColumnSparseList().getLabel(1));
        assertEquals(aw.getEct().toString(), back.getEct().toString());
    }

    /** Template XML whose tree holds a class that no template tree has is refused. */
    @Test
    public void templateXmlOfOtherClassesIsRefused() {
        AutoWrapApi api = new AutoWrapApi(TokenizationContext.newInstance("Stalker", "Stalker"));
        // A tree node holding a java.util.Date, a class that no template tree has, serialized to
        // bytes.
        byte[] tree = Serializables.toByteArray(new BasicTreeNode(new java.util.Date(0)));
        try {
            // The bytes go in Base64 inside the template element, the same wrapping that
            // autoWrapperToXmlString output starts with.
            api.autoWrapperFromXmlString("<AutoWrapperTemplate>" + EncodeUtil.encodeBase64(tree) + "</AutoWrapperTemplate>");
            fail();
        } catch (RuntimeException e) {
            // Any RuntimeException passes, as long as its message contains REJECTED.
            assertTrue(e.getMessage(), e.getMessage().contains("REJECTED"));
        }
    }
}
