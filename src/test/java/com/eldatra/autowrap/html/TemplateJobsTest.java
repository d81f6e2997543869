package com.eldatra.autowrap.html;

import static org.junit.Assert.assertEquals;

import com.eldatra.autowrap.common.MainOut;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TemplateJobsTest {

    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    private String file(String a_name, String a_text) throws Exception {
        File f = m_tmp.newFile(a_name);
        FileWriter w = new FileWriter(f);
        w.write(a_text);
        w.close();
        return f.getPath();
    }

    @Test
    public void templateTestPrintsTheTemplateGrowingAndEachPagesSlots() throws Exception {
        String p1 = file("p1.html", "<html><h1>Item 1</h1><p>Price: 10</p></html>");
        String p2 = file("p2.html", "<html><h1>Item 2</h1><p>Price: 20</p></html>");
        assertEquals("Template after " + p1 + "\n* <html <h1 Item 1 </h1 <p Price: 10 </p </html *\n\n"
                     + "Template after " + p2 + "\n* <html <h1 * </h1 <p * </p </html *\n\n"
                     + "\nDocument: " + p1 + "(8)\n[] <html <h1 [Item 1] </h1 <p [Price: 10] </p </html []\n"
                     + "\nDocument: " + p2 + "(8)\n[] <html <h1 [Item 2] </h1 <p [Price: 20] </p </html []\n",
                     MainOut.run(TemplateTest.class, p1, p2));
    }

    @Test
    public void urlListsPrintsEachPairsPatternAndTheLaterLinksItMatches() throws Exception {
        String page = file("links.html", "<a href=\"http://x.example/a?id=1\">1</a> <a href=\"http://x.example/a?id=2\">2</a>"
                           + " <a href=\"http://x.example/a?id=30\">3</a> <a href=\"http://y.example/b\">4</a>");
        String pat = "[[] http [] : [] / [] / [] x [] . [] example [] / [] a [] ? [] id [] = [_Numeric_]]\n";
        assertEquals("http://x.example/a?id=1-http://x.example/a?id=2\n" + pat + "\thttp://x.example/a?id=30\n"
                     + "http://x.example/a?id=2-http://x.example/a?id=30\n" + pat
                     + "http://x.example/a?id=30-http://y.example/b\n"
                     + "[[] http [] : [] / [] / [_Alpha_] . [] example [] / [*]]\n",
                     MainOut.run(URLLists.class, page));
    }
}
