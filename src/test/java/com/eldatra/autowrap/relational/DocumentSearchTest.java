/*
 * Writes three small HTML pages that differ only in a number and a price, then runs the Search and
 * DocumentList programs on them. It also builds a DocumentList by hand to check which token
 * offsets line up across pages. Offsets count through all pages together, so page k starts at 33
 * times k.
 */
package com.eldatra.autowrap.relational;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eldatra.autowrap.common.MainOut;
import com.eldatra.learning.document.DefaultElsyDoc;
import com.eldatra.learning.document.ElsyRootDoc;
import com.eldatra.tokenization.impl.TokenizationContext;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DocumentSearchTest {

    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    /** Three pages of 33 Stalker tokens that differ in the heading's number and the price. */
    private String[] pages() throws Exception {
        String[] names = new String[3];
        for (int i = 1; i <= 3; i++) {
            File f = m_tmp.newFile("p" + i + ".html");
            FileWriter w = new FileWriter(f);
            // Page i has heading Item i and price i followed by 0, so page 2 shows 20.
            w.write("<html><body><h1>Item " + i + "</h1><p>Price: " + i + "0</p></body></html>\n");
            w.close();
            names[i - 1] = f.getPath();
        }
        return names;
    }

    @Test
    public void searchPrintsItsExpansionsAndMatrices() throws Exception {
        String out = MainOut.run(Search.class, pages());
        // The first expansion covers the whole span 0 to 99, that is the three pages of 33 tokens.
        assertTrue(out, out.startsWith("expanding: (0.0/9) q_len=0\n<0,99>\n\nexpanding: ("));
        assertTrue(out.contains("<0,11>\t<11,21>\t<21,33>\n<33,44>\t<44,54>\t<54,66>\n<66,77>"));
        // The output must hold exactly 1000 expansions.
        assertEquals(1000, out.split("expanding: ").length - 1);
    }

    @Test
    public void stripeStartsOfEveryPageAlignIntoColumns() throws Exception {
        String[] names = pages();
        // Run as a program, DocumentList prints nothing for these files.
        assertEquals("", MainOut.run(DocumentList.class, names));
        ElsyRootDoc[] docs = DefaultElsyDoc.fromFileNames(names, TokenizationContext.newInstance("Stalker", "Stalker"));
        DocumentList dl = new DocumentList();
        for (int i = 0; i < docs.length; i++) {
            dl.add(docs[i]);
        }
        // stripes: "<html><body><h1>Item", "</h1><p>Price:", "</p></body></html>"
        assertEquals("[[0 33 66], [11 44 77], [21 54 87]]", dl.getTemplateConstraints().toString());
        // Each pair of pages (0 and 1, 0 and 2, 1 and 2) gives one constraint per stripe. The
        // stripe at 11 on page 0 pairs with 44 on page 1 (33+11) and with 77 on page 2 (66+11).
        assertEquals("[[0 33], [11 44], [21 54], [0 66], [11 77], [21 87], [33 66], [44 77], [54 87]]",
                     dl.getPairwiseTemplateConstraints().toString());
    }
}
