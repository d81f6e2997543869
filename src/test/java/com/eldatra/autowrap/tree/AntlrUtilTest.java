/*
 * Parses a one-list HTML file with AntlrUtil's main and checks the printed AST, in which the three
 * repeated li rows are folded into one row template.
 */
package com.eldatra.autowrap.tree;

import static org.junit.Assert.assertEquals;

import com.eldatra.autowrap.common.MainOut;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AntlrUtilTest {

    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    /** The parser's AST as a tree whose repeated rows are folded into one row template. */
    @Test
    public void antlrUtilPrintsTheAstWithItsListsAsRowTemplates() throws Exception {
        File f = m_tmp.newFile("list.html");
        FileWriter w = new FileWriter(f);
        // Three li items that differ only in the href number and the link text.
        w.write("<ul><li><a href=1>one</a></li><li><a href=2>two</a></li><li><a href=3>three</a></li></ul>");
        w.close();
        // The three items collapse into one Row node of length 5 inside the ul node.
        assertEquals("(root <21, ul> (<Row length=5> <21, li> (<21, a> <20, href>) <22, a> <22, li>) <22, ul>)\n",
                     MainOut.run(AntlrUtil.class, f.getPath()));
    }
}
