/*
 * Drives the ECSV viewer program. It feeds a table on stdin, finds the window the program opens,
 * paints its panel into an image and measures the drawn grids pixel by pixel. grid finds a grid's
 * column and row rules by walking dark pixels from its top left corner, ink checks that a cell
 * holds text, and dark applies a brightness threshold. The window each test opens is disposed
 * afterwards on the event thread.
 */
package com.eldatra.autowrap.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** The ECSV viewer (model.Test) under Xvfb: the table read from stdin drawn as nested ruled grids. */
public class ViewerTest {
    /**
     * Set by show and disposed after each test, so windows do not pile up across tests.
     */
    private JFrame m_frame;

    @After
    public void dispose() throws Exception {
        if (m_frame != null) {
            // Disposal runs on the event dispatch thread, and the test waits for it.
            SwingUtilities.invokeAndWait(() -> m_frame.dispose());
        }
    }

    @Test
    public void drawsTheNestedTableReadFromStdin() throws Exception {
        com.eldatra.autowrap.model.Test panel = show("[a,b;'New York',[x,y;z,w]]\n");
        assertEquals("[[a, b], [New York, [[x, y], [z, w]]]]", panel.table.toString());
        BufferedImage img = paint(panel);

        // the outer grid at (5,5): 2 rows and 2 columns, as large as the panel asks to be less the margins
        List xs = new ArrayList();
        List ys = new ArrayList();
        // Three rules on each axis bound two cells. The preferred size adds 5 pixels of margin on
        // each side, 10 in all.
        Dimension box = grid(img, 5, 5, xs, ys);
        assertEquals(3, xs.size());
        assertEquals(3, ys.size());
        assertEquals(panel.getPreferredSize(), new Dimension(box.width + 10, box.height + 10));
        // text in the three value cells
        assertTrue(ink(img, at(xs, 0), at(ys, 0), at(xs, 1), at(ys, 1)));
        assertTrue(ink(img, at(xs, 1), at(ys, 0), at(xs, 2), at(ys, 1)));
        assertTrue(ink(img, at(xs, 0), at(ys, 1), at(xs, 1), at(ys, 2)));
        // a 2x2 grid inside the last cell, past its border and padding
        List nx = new ArrayList();
        List ny = new ArrayList();
        grid(img, at(xs, 1) + 3, at(ys, 1) + 3, nx, ny);
        assertEquals(3, nx.size());
        assertEquals(3, ny.size());
        // The inner grid's last rules lie before the outer grid's right and bottom rules, so it is
        // drawn inside the cell.
        assertTrue(at(nx, 2) < at(xs, 2) && at(ny, 2) < at(ys, 2));
        // The bottom right inner cell holds w.
        assertTrue(ink(img, at(nx, 1), at(ny, 1), at(nx, 2), at(ny, 2)));
    }

    @Test
    public void nestedTablesInOneColumnShareTheirColumnWidths() throws Exception {
        // Two nested one-row tables stacked in column 0: [p,q] above and ['a longer value',r]
        // below.
        com.eldatra.autowrap.model.Test panel = show("[[p,q];['a longer value',r]]");
        BufferedImage img = paint(panel);
        List xs = new ArrayList();
        List ys = new ArrayList();
        grid(img, 5, 5, xs, ys);
        List top = new ArrayList();
        List bottom = new ArrayList();
        // A fresh list takes the y rules, which this test ignores.
        grid(img, at(xs, 0) + 3, at(ys, 0) + 3, top, new ArrayList());
        grid(img, at(xs, 0) + 3, at(ys, 1) + 3, bottom, new ArrayList());
        assertEquals(3, top.size());
        // Equal rule positions mean the width needed by 'a longer value' also widens p's column.
        assertEquals(top, bottom);
    }

    /** Runs the program on <code>a_stdin</code> and returns its panel. */
    private com.eldatra.autowrap.model.Test show(String a_stdin) throws Exception {
        // System.in is replaced only while main runs and is restored in finally.
        InputStream in = System.in;
        System.setIn(new ByteArrayInputStream(a_stdin.getBytes()));
        try {
            com.eldatra.autowrap.model.Test.main(new String[0]);
        } finally {
            System.setIn(in);
        }
        // The viewer's window is found among all frames by its title, Map. Only a displayable one
        // counts, so frames disposed by earlier tests are skipped.
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            if ("Map".equals(frames[i].getTitle()) && frames[i].isDisplayable()) {
                m_frame = (JFrame) frames[i];
            }
        }
        // The panel is the view of the scroll pane, which is the content pane's first component.
        JScrollPane sp = (JScrollPane) m_frame.getContentPane().getComponent(0);
        return (com.eldatra.autowrap.model.Test) sp.getViewport().getView();
    }

    private static BufferedImage paint(com.eldatra.autowrap.model.Test a_panel) throws Exception {
        // A one-element array carries the image out of the lambda, which cannot assign to a local.
        BufferedImage[] img = new BufferedImage[1];
        SwingUtilities.invokeAndWait(() -> {
            // The image takes the panel's current size, and painting runs on the event thread.
            img[0] = new BufferedImage(a_panel.getWidth(), a_panel.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics g = img[0].getGraphics();
            a_panel.paint(g);
            g.dispose();
        });
        return img[0];
    }

    /**
     * Measures the ruled grid whose top left corner is (a_x,a_y): adds the x of every line that crosses
     * it from top to bottom to <code>a_xs</code>, the y of every line across it to <code>a_ys</code>.
     */
    private static Dimension grid(BufferedImage a_img, int a_x, int a_y, List a_xs, List a_ys) {
        // Width and height are the lengths of the dark runs going right and down from the corner,
        // so the corner must lie on both the top and the left rule.
        int w = 0;
        while (dark(a_img, a_x + w, a_y)) {
            w++;
        }
        int h = 0;
        while (dark(a_img, a_x, a_y + h)) {
            h++;
        }
        // A column counts as a vertical rule only if it is dark over the full height, so a text
        // pixel does not qualify.
        for (int x = a_x; x < a_x + w; x++) {
            int y = a_y;
            while (y < a_y + h && dark(a_img, x, y)) {
                y++;
            }
            if (y == a_y + h) {
                a_xs.add(Integer.valueOf(x));
            }
        }
        // Likewise, a row counts as a horizontal rule only if it is dark across the full width.
        for (int y = a_y; y < a_y + h; y++) {
            int x = a_x;
            while (x < a_x + w && dark(a_img, x, y)) {
                x++;
            }
            if (x == a_x + w) {
                a_ys.add(Integer.valueOf(y));
            }
        }
        return new Dimension(w, h);
    }

    /** True if some pixel strictly inside the rectangle is dark. */
    private static boolean ink(BufferedImage a_img, int a_x0, int a_y0, int a_x1, int a_y1) {
        // Both bounds are exclusive, so the rules themselves never count as ink.
        for (int x = a_x0 + 1; x < a_x1; x++) {
            for (int y = a_y0 + 1; y < a_y1; y++) {
                if (dark(a_img, x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean dark(BufferedImage a_img, int a_x, int a_y) {
        // Points past the right or bottom edge count as light, which ends the runs in grid at the
        // image border.
        if (a_x >= a_img.getWidth() || a_y >= a_img.getHeight()) {
            return false;
        }
        int rgb = a_img.getRGB(a_x, a_y);
        // A pixel is dark when the mean of red, green and blue is below 128. For example, black
        // averages 0 and white 255.
        return ((rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255)) / 3 < 128;
    }

    private static int at(List a_list, int a_i) {
        // Unboxes a coordinate that grid stored as an Integer.
        return ((Integer) a_list.get(a_i)).intValue();
    }
}
