/*
 * Starts dom.Gui on the first shop page, finds its tree and table, and drives the tree's
 * right-click popup menu. The menu prints the html of the selected subtree, extracts from a
 * subtree or from a node's children (each opening one more window), and finds text. The helpers
 * poll the showing windows because the frames and dialogs appear asynchronously. After each test,
 * every window is disposed.
 */
package com.eldatra.autowrap.dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.eldatra.autowrap.api.ShopPages;
import com.eldatra.autowrap.common.MainOut;
import com.eldatra.autowrap.list.LabeledColumnSparseList;
import com.eldatra.autowrap.tree.TreeNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GuiTest {
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    @After
    public void dispose() {
        Window[] ws = Window.getWindows();
        for (int i = 0; i < ws.length; i++) ws[i].dispose();
    }

    /**
     * Depth-first search for the first showing component of a_type. When a_text is given the
     * component is cast to AbstractButton, so a_text may be used only with button types.
     */
    private static Component find(Container a_c, Class a_type, String a_text) {
        Component[] cs = a_c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (a_type.isInstance(cs[i]) && cs[i].isShowing()
                && (a_text == null || a_text.equals(((AbstractButton) cs[i]).getText()))) return cs[i];
            if (cs[i] instanceof Container) {
                Component f = find((Container) cs[i], a_type, a_text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Polls every showing window for up to 100 × 50 ms = 5 s. It returns null on timeout, which
     * callers turn into assertion failures.
     */
    private static Component findShowing(Class a_type, String a_text) throws Exception {
        for (int t = 0; t < 100; t++) {
            Window[] ws = Window.getWindows();
            for (int i = 0; i < ws.length; i++) {
                Component c = ws[i].isShowing() ? find(ws[i], a_type, a_text) : null;
                if (c != null) return c;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Counts showing windows, so a test can check how many windows an action opened.
     */
    private static int showingWindows() {
        int n = 0;
        Window[] ws = Window.getWindows();
        for (int i = 0; i < ws.length; i++) if (ws[i].isShowing()) n++;
        return n;
    }

    /** Releases the right button over the tree and clicks the popup menu's item. */
    private static void menu(final JTree a_tree, String a_item, boolean a_wait) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            // Dispatched synchronously on the event dispatch thread, at (10, 10) with button 3 and
            // the button-3 down mask.
            a_tree.dispatchEvent(new MouseEvent(a_tree, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
                                                InputEvent.BUTTON3_DOWN_MASK, 10, 10, 1, false, MouseEvent.BUTTON3));
        }});
        final AbstractButton item = (AbstractButton) findShowing(AbstractButton.class, a_item);
        assertNotNull(a_item, item);
        // Makes sure the item found sits in a popup menu and is not a same-named button elsewhere.
        assertNotNull(SwingUtilities.getAncestorOfClass(JPopupMenu.class, item));
        Runnable click = new Runnable() { public void run() { item.doClick(); } };
        // a_wait is false when the caller must go on to fill in a dialog that the click opens;
        // waiting for the click would block that.
        if (a_wait) SwingUtilities.invokeAndWait(click);
        else SwingUtilities.invokeLater(click);
    }

    /** Selects the first node of the value with a_children children (any if -1). */
    private static void select(final JTree a_tree, final String a_value, final int a_children) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            // Walks the tree model breadth-first. The user objects are the program's TreeNodes,
            // and the first node whose value string matches, with the given child count, is
            // chosen. Its parent path is expanded before selecting so that the node is visible.
            Enumeration e = ((DefaultMutableTreeNode) a_tree.getModel().getRoot()).breadthFirstEnumeration();
            while (e.hasMoreElements()) {
                DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
                TreeNode t = (TreeNode) n.getUserObject();
                if (a_value.equals(t.getValue().toString()) && (a_children < 0 || a_children == t.getChildren().size())) {
                    TreePath path = new TreePath(n.getPath());
                    a_tree.expandPath(path.getParentPath());
                    a_tree.setSelectionPath(path);
                    return;
                }
            }
        }});
    }

    @Test
    public void rightClickMenuExtractsFindsAndPrintsTheSelectedSubtree() throws Exception {
        String[] p = ShopPages.write(m_tmp.getRoot());
        Gui.main(new String[] {p[0]});
        final JTree tree = (JTree) findShowing(JTree.class, null);
        final JTable table = (JTable) findShowing(JTable.class, null);
        select(tree, "table", -1);
        String html = MainOut.out(() -> menu(tree, "Print html", true));
        // The printed html of the selected table contains a product name.
        assertTrue(html, html.indexOf("Toaster") > 0);

        int windows = showingWindows();
        MainOut.outErr(() -> menu(tree, "Extract from subtree", true));
        // one row for the subtree; its list column holds the product rows
        assertEquals(1, table.getModel().getRowCount());
        int rows = 0;
        for (int c = 0; c < table.getModel().getColumnCount(); c++) {
            Object v = table.getModel().getValueAt(0, c);
            // The subtree's product list sits in a LabeledColumnSparseList cell, whose row count
            // must equal the number of products on the first page.
            if (v instanceof LabeledColumnSparseList) rows = ((LabeledColumnSparseList) v).rows();
        }
        assertEquals(ShopPages.PRODUCTS[0].length, rows);
        // Each extraction opens exactly one new window.
        assertEquals(windows + 1, showingWindows());
        // Picks the "children" node with exactly three children, since more than one node may
        // carry that value.
        select(tree, "children", 3);
        MainOut.outErr(() -> menu(tree, "Extract from children", true));
        assertEquals(windows + 2, showingWindows());

        String found = MainOut.outErr(() -> {
            menu(tree, "Find...", false);
            final JTextField field = (JTextField) findShowing(JTextField.class, null);
            final AbstractButton ok = (AbstractButton) findShowing(AbstractButton.class, "OK");
            SwingUtilities.invokeAndWait(new Runnable() { public void run() {
                // "Toas+ter" finds "Toaster", so the search text is used as a regular expression,
                // with "s+" matching the single s.
                field.setText("Toas+ter");
                ok.doClick();
            }});
            // The pause, then an empty invokeAndWait, let the queued find and selection events
            // finish before the selection is read.
            Thread.sleep(200);
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
        })[0];
        assertTrue(found, found.contains("Toaster"));
        Object sel = ((DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent()).getUserObject();
        // Besides printing the match, the find selects the matching node in the tree.
        assertEquals("Toaster", ((TreeNode) sel).getValue().toString());
    }
}
