/*
 * Builds a DOM template from the sample shop pages with Stalker tokenization. It extracts the slot
 * data into a Gui2 table and clicks cells to select columns, printing one "Adding: " line per
 * column added. It then searches the cells through the "Find text" menu, learns rules from the
 * selected columns and extracts from a page. It ends by checking that a click after a column drag
 * maps the view column to the right model column. Two helpers wait for showing dialogs and look up
 * buttons by text.
 */
package com.eldatra.autowrap.dom;

import static org.junit.Assert.*;

import com.eldatra.autowrap.api.ShopPages;
import com.eldatra.autowrap.common.FramedJTree;
import com.eldatra.autowrap.common.MainOut;
import com.eldatra.autowrap.list.LabeledColumnSparseList;
import com.eldatra.autowrap.list.ListTableModel;
import com.eldatra.autowrap.nativehelp.GuiTest;
import com.eldatra.autowrap.tree.TreeNode;
import com.eldatra.autowrap.tree.TreeUtil;
import com.eldatra.tokenization.impl.TokenizationContext;
import com.eldatra.tokenization.utils.TokenizationUtils;
import com.eldatra.wrap.agent.Ect;
import com.eldatra.wrap.agent.Wrapper;
import com.eldatra.wrap.document.main.Document;
import com.eldatra.wrap.document.request.DocumentRequest;
import com.eldatra.wrap.extract.Extractor;
import com.eldatra.wrap.extract.core.PositionMatcher;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Gui2Test {
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    /** The showing dialog holding a component of class a_type, waited for. */
    static JDialog dialog(Class a_type) throws Exception {
        // Polls for up to 100 × 100 ms for a showing dialog that holds at least one component of
        // a_type, and fails the test with an AssertionError otherwise.
        for (int n = 0; n < 100; n++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()
                    && !GuiTest.find(((JDialog) w).getContentPane(), a_type, new ArrayList()).isEmpty()) return (JDialog) w;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog");
    }

    /**
     * Returns the first button in the dialog whose text equals a_text exactly, or null.
     */
    static AbstractButton button(JDialog a_d, String a_text) {
        for (Object b : GuiTest.find(a_d.getContentPane(), AbstractButton.class, new ArrayList())) {
            if (a_text.equals(((AbstractButton) b).getText())) return (AbstractButton) b;
        }
        return null;
    }

    /**
     * dom.Gui2: clicked cells select their columns, "Find text" lists the cells holding a
     * string; what closing the window runs (main then exits) learns the rules of the selected columns
     * and extracts with them.
     */
    @Test
    public void selectsColumnsFindsTextAndLearnsOnClose() throws Exception {
        String[] fns = ShopPages.write(m_tmp.getRoot());
        TokenizationContext ctx = TokenizationContext.newInstance("Stalker", "Stalker");
        // Registers "$" for every tokenizer, which changes global state. The finally block resets
        // it to null so that other tests are not affected.
        TokenizationUtils.registerMatcherForAllAvailableTokenizers("$", PositionMatcher.getEndOfParentInstance());
        List docs = DomTools.parseDocuments(fns, 0, 3, ctx);
        TreeNode template = DomTools.buildTemplate(docs);
        // Opens a window showing the template tree. It is disposed with all other windows in the
        // finally block.
        new FramedJTree(TreeUtil.toDefaultMutableTreeNode(template));
        LabeledColumnSparseList data = DomTools.extractSlots(docs, template);
        Gui2 frame = new Gui2(data);
        try {
            Gui2.supportFindText(frame);
            SwingUtilities.invokeAndWait(() -> { frame.pack(); frame.setVisible(true); });
            JTable t = (JTable) GuiTest.find(frame.getContentPane(), JTable.class, new ArrayList()).get(0);
            // The clicks run inside MainOut.out because adding a column prints an "Adding: " line.
            // Those lines are counted below.
            String added = MainOut.out(() -> {
                GuiTest.click(t, 0, 0, 1, MouseEvent.BUTTON1);           // row numbers: no column
                GuiTest.click(t, 0, 2, 1, MouseEvent.BUTTON1);           // the h1 title
                GuiTest.click(t, 0, 3, 2, MouseEvent.BUTTON1);           // into the products
                GuiTest.click(t, 0, 2, 1, MouseEvent.BUTTON1);           // name
                GuiTest.click(t, 1, 1, 1, MouseEvent.BUTTON1);           // link
                // Exactly three "Adding: " lines are expected, so this right-button double click
                // must add no column.
                GuiTest.click(t, 0, 0, 2, MouseEvent.BUTTON3);
            });
            assertEquals("Kitchen", t.getValueAt(0, 2).toString());
            assertEquals(3, frame.getSelectedItems().size());
            // Splitting on the marker gives one more piece than there are markers, because each
            // marker is followed by a column label.
            assertEquals(added, 3, added.split("Adding: ").length - 1);

            JMenuItem find = frame.getJMenuBar().getMenu(0).getItem(0);
            // invokeLater, not invokeAndWait, so the test thread can go on polling for the dialog
            // that the click opens.
            SwingUtilities.invokeLater(() -> find.doClick());
            JDialog ask = dialog(JTextField.class);
            SwingUtilities.invokeAndWait(() -> {
                ((JTextField) GuiTest.find(ask.getContentPane(), JTextField.class, new ArrayList()).get(0)).setText("Kettle");
                button(ask, "OK").doClick();
            });
            JDialog found = dialog(JTable.class);
            JTable cells = (JTable) GuiTest.find(found.getContentPane(), JTable.class, new ArrayList()).get(0);
            // The TreeSet sorts and merges the rows. Only the cell C1/B1 holds "Kettle", so there
            // is a single entry.
            java.util.TreeSet rows = new java.util.TreeSet();
            for (int r = 0; r < cells.getRowCount(); r++) rows.add(cells.getValueAt(r, 0) + ": " + cells.getValueAt(r, 1));
            assertEquals("[C1/B1: Blue Kettle]", rows.toString());
            SwingUtilities.invokeAndWait(() -> button(found, "Done").doClick());

            Ect ect = DomTools.learnRules(ctx, docs, data, frame.getSelectedItems());
            DomTools.extract(docs, ect, "Stalker");
            Wrapper w = new Wrapper();
            w.setEct(ect);
            // A Wrapper given the learned Ect extracts from page 3. The expected tree holds the
            // page title and one row per product, each with its link and name.
            String idt = Extractor.run(w, new Document(ShopPages.page(3), new DocumentRequest(null), null)).getRoot().toString();
            assertEquals("AutoEct[Tableware, C[row[cup.html, Cup], row[saucer.html, Saucer], row[bowl.html, Bowl]]]", idt);

            // moveColumn changes only the view order. The expected label is that of model column
            // 1, so a click is mapped from view column 2 back to its model column.
            SwingUtilities.invokeAndWait(() -> t.moveColumn(1, 2));       // <title> dragged right of <h1>
            assertEquals("Adding: " + ((ListTableModel) t.getModel()).getColumnLabel(1) + "\n",
                MainOut.out(() -> GuiTest.click(t, 0, 2, 1, MouseEvent.BUTTON1)));
        } finally {
            // Runs even when an assertion fails, so no window and no "$" matcher leak into later
            // tests.
            for (Window w : Window.getWindows()) w.dispose();
            TokenizationUtils.registerMatcherForAllAvailableTokenizers("$", null);
        }
    }
}
