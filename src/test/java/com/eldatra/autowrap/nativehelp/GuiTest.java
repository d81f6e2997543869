/*
 * Drives the Swing Gui on the three ShopPages pages. It finds the table and buttons in the
 * component tree, sends synthetic mouse events to the table, and clicks buttons on the event
 * thread while MainOut captures what each button prints. The test walks from the top table into
 * the product list and then into the features list, toggling columns at each level. It then backs
 * out with right double clicks and presses Wrap, checking the printed ECT and each page's IDT.
 */
package com.eldatra.autowrap.nativehelp;

import static org.junit.Assert.*;

import com.eldatra.autowrap.api.ShopPages;
import com.eldatra.autowrap.common.MainOut;
import com.eldatra.autowrap.list.ListTableModel;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GuiTest {
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    /**
     * Searches depth first and adds matches in visit order. It recurses into every Container
     * child, whether or not that child matched, and returns a_out so calls can be chained.
     */
    public static List find(Container a_c, Class a_type, List a_out) {
        for (Component c : a_c.getComponents()) {
            if (a_type.isInstance(c)) a_out.add(c);
            if (c instanceof Container) find((Container) c, a_type, a_out);
        }
        return a_out;
    }

    /** Clicks a cell the way a user does: press, release, click (a_clicks times, a_button). */
    public static void click(JTable a_t, int a_row, int a_col, int a_clicks, int a_button) throws Exception {
        // invokeAndWait runs the events on the Swing event thread and returns only once they have
        // been handled, so the test can read the table right afterwards.
        SwingUtilities.invokeAndWait(() -> {
            Rectangle r = a_t.getCellRect(a_row, a_col, true);
            // Aims at the centre of the cell, so the table's listeners map the point back to the
            // same row and column.
            int x = r.x + r.width / 2, y = r.y + r.height / 2;
            // Only the press carries the button's down mask; the release and click carry none,
            // since the button is up by then.
            int mask = a_button == MouseEvent.BUTTON1 ? MouseEvent.BUTTON1_DOWN_MASK : MouseEvent.BUTTON3_DOWN_MASK;
            // The click count rises from 1 to a_clicks, so with a_clicks 2 the last click has
            // count 2, which listeners read as a double click.
            for (int n = 1; n <= a_clicks; n++) {
                a_t.dispatchEvent(new MouseEvent(a_t, MouseEvent.MOUSE_PRESSED, 0, mask, x, y, n, false, a_button));
                a_t.dispatchEvent(new MouseEvent(a_t, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, n, false, a_button));
                a_t.dispatchEvent(new MouseEvent(a_t, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, n, false, a_button));
            }
        });
    }

    static String press(AbstractButton a_b) throws Exception {
        // Runs doClick on the event thread and returns whatever it printed, so a button's printed
        // result can be asserted on.
        return MainOut.out(() -> SwingUtilities.invokeAndWait(() -> a_b.doClick()));
    }

    /**
     * The table of the first page; columns toggled in the top table and in the nested lists
     * (drilled into by double clicks, left by double right clicks); "Wrap" prints the learned ECT and
     * the IDT of every page.
     */
    @Test
    public void togglesColumnsAndWrapsThePages() throws Exception {
        String[] fns = ShopPages.write(m_tmp.getRoot());
        String[] train = {fns[0], fns[1], fns[2]};
        Gui.main(train);
        Gui gui = null;
        // Gui.main returns without handing back its frame, so the test takes the visible Gui among
        // all open frames.
        for (Frame f : Frame.getFrames()) if (f instanceof Gui && f.isVisible()) gui = (Gui) f;
        try {
            JTable t = (JTable) find(gui.getContentPane(), JTable.class, new ArrayList()).get(0);
            AbstractButton toggle = null, wrap = null;
            for (Object b : find(gui.getContentPane(), AbstractButton.class, new ArrayList())) {
                if ("Toggle Column".equals(((AbstractButton) b).getText())) toggle = (AbstractButton) b;
                if ("Wrap".equals(((AbstractButton) b).getText())) wrap = (AbstractButton) b;
            }
            ListTableModel top = (ListTableModel) t.getModel();
            assertEquals("Kitchen", t.getValueAt(0, 2).toString());
            click(t, 0, 2, 1, MouseEvent.BUTTON1);                       // the h1 title
            assertTrue(press(toggle).startsWith("Toggle: "));
            // A double click on the products cell replaces the table's model with the nested
            // product list.
            click(t, 0, 3, 2, MouseEvent.BUTTON1);                       // into the products
            assertEquals("Blue Kettle", t.getValueAt(0, 2).toString());
            for (int col = 1; col <= 4; col++) {                         // link, name, price (2 parts)
                click(t, 0, col, 1, MouseEvent.BUTTON1);
                press(toggle);
            }
            click(t, 0, 5, 2, MouseEvent.BUTTON1);                       // into the features
            assertEquals("steel", t.getValueAt(0, 1).toString());
            click(t, 0, 1, 1, MouseEvent.BUTTON1);
            press(toggle);
            // Each right double click goes up one level: from the features to the products, then
            // back to the top table, whose model must be the very same object.
            click(t, 0, 0, 2, MouseEvent.BUTTON3);
            click(t, 0, 0, 2, MouseEvent.BUTTON3);
            assertSame(top, t.getModel());
            click(t, 0, 0, 1, MouseEvent.BUTTON1);                       // the row numbers: nothing to toggle
            // A toggle on the row-number column prints nothing at all.
            assertEquals("", press(toggle));

            String out = press(wrap);
            assertTrue(out, out.indexOf("<Ect") >= 0 && out.indexOf("</Ect>") > 0);
            for (int i = 0; i < 3; i++) {
                // The Wrap output is split at each "Extracting from "; piece i+1 holds the IDT of
                // page i in training order.
                String idt = out.split("Extracting from ")[i + 1];
                idt = idt.substring(idt.indexOf("<idt"), idt.indexOf("</idt>") + 6);
                for (int r = 0; r < ShopPages.PRODUCTS[i].length; r++) {
                    String[] p = ShopPages.PRODUCTS[i][r];
                    // Prices are split at the dot, so only the digits after it are looked for as a
                    // whole value: 12.50 gives 50.
                    String cents = p[1].substring(p[1].indexOf('.') + 1);
                    assertTrue(idt, idt.contains(">" + p[0] + "<") && idt.contains(">" + p[2] + "<") && idt.contains(">" + cents + "<")
                        && idt.contains(">" + p[3] + "<") && idt.contains(">" + p[p.length - 1] + "<"));
                }
                assertTrue(idt, idt.contains(">" + ShopPages.TITLES[i] + "<"));
            }
        } finally {
            // Disposing in finally closes the frame even when an assertion fails.
            gui.dispose();
        }
    }
}
