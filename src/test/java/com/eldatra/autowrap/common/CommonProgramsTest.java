/*
 * Runs several main programs of the common package through MainOut and checks what they print.
 * Input files are written in a temporary folder. A few tests call the classes directly:
 * UniqueIdReducer's first-use ids, Array2D's overlapping move, and the AutoWrap stop dialog, which
 * must end AutoWrapUtil.main from another thread.
 */
package com.eldatra.autowrap.common;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommonProgramsTest {
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    /**
     * Writes a_text as ISO-8859-1 bytes to a new file in the temporary folder and returns its path
     * for use as a program argument.
     */
    private String write(String a_name, String a_text) throws Exception {
        File f = m_tmp.newFile(a_name);
        Files.write(f.toPath(), a_text.getBytes("ISO-8859-1"));
        return f.getPath();
    }

    @Test
    public void testStatPrintsMutualInformationAndGain() throws Exception {
        // The six pairs give these counts. Y is dry 3 and wet 3, so H(Y) = 1. X is sun 3 (dry 2,
        // wet 1), rain 2 (wet) and cloud 1 (dry). Only sun has a mixed Y, with weight 3/6 = 1/2,
        // so the expected value is about 1 - 0.5 × 0.918 ≈ 0.541.
        String out = MainOut.run(TestStat.class,
            write("pairs.txt", "sun dry\nsun dry\nrain wet\nrain wet\nsun wet\ncloud dry\n"));
        String[] lines = out.split("\n");
        // I(X;Y) = IG = H(Y) - sum p(x) H(Y|x) = 1 - 1/2 * H(1/3, 2/3)
        double expected = 1 - 0.5 * (-(1 / 3.0) * Stat.log2(1 / 3.0) - (2 / 3.0) * Stat.log2(2 / 3.0));
        assertEquals(expected, Double.parseDouble(lines[0]), 1e-12);
        // The same value is expected on the first and last lines, since mutual information and
        // information gain are computed separately and must agree.
        assertEquals(expected, Double.parseDouble(lines[lines.length - 1]), 1e-12);
        // cloud occurs with dry only, so its conditional entropy prints as 0.0.
        assertTrue(out, out.contains("cloud [") && out.contains("{dry=1} 0.0"));
    }

    @Test
    public void boundedQueueShrinksToBoundAndDrainsInOrder() throws Exception {
        String out = MainOut.run(BoundedSizePriorityQueue.class, "3", "6");
        // The queue is allowed to reach size 5 and is cut back to 3 on the next insert, which
        // keeps only the largest entries.
        assertTrue(out, out.contains("inserted 4 size=5 max=<4, 4>\ninserted 5 size=3 max=<5, 5>\n"));
        // Draining removes the largest entry first, ending with the last one kept, <3, 3>.
        assertTrue(out, out.endsWith("removed <5, 5> size=2\nremoved <4, 4> size=1\nremoved <3, 3> size=0\n"));
    }

    @Test
    public void uniqueIdReducerLabelsAndIds() throws Exception {
        // The argument 30 prints labels 0 to 29 in spreadsheet-column style: 25 is Z, 26 wraps to
        // AA, and 29 is AD.
        String out = MainOut.run(UniqueIdReducer.class, "30");
        assertTrue(out, out.startsWith("0. A\n1. B\n") && out.contains("25. Z\n26. AA\n") && out.endsWith("29. AD\n"));
        // first-use ids from a MapToInt whose default is -1
        UniqueIdReducer r = new UniqueIdReducer();
        assertEquals(-1, r.m_map.get("x"));
        // Ids are handed out in first-use order: x gets 0 (label A) and y gets 1 (label B).
        assertEquals("A", r.getAsSpreadsheetColumnLabel("x"));
        assertEquals("B", r.getAsSpreadsheetColumnLabel("y"));
        // Asking for x again returns its stored id 0 rather than a new one.
        assertEquals(0, r.getAsInt("x"));
    }

    @Test
    public void csvReaderPrintsFieldsThenRecord() throws Exception {
        // The CSV covers three cases: a quoted field holding a comma, doubled quotes inside a
        // quoted field, and a trailing comma that yields an empty last field. For each record the
        // program prints each field after ">", then the raw record line, then a blank line.
        String out = MainOut.run(CSVReader.class, write("f.csv", "id,name\n1,\"Smith, John\"\n2,\"say \"\"hi\"\"\",\n"));
        assertEquals(">id\n>name\nid,name\n\n>1\n>Smith, John\n1,\"Smith, John\"\n\n"
            + ">2\n>say \"hi\"\n>\n2,\"say \"\"hi\"\"\",\n\n", out);
    }

    /** A row segment moved one column right keeps its values. */
    @Test
    public void array2DMovesARectangleOntoItself() {
        Array2D a = new Array2D();
        a.put(0, 0, "x");
        a.put(0, 1, "y");
        // After the move, column 0 is empty and x and y sit at columns 1 and 2. The source and
        // target overlap, so y must be copied before x lands on its cell.
        a.move(0, 0, 0, 1, 0, 1);
        assertEquals(Arrays.asList(null, "x", "y"), Arrays.asList(a.get(0, 0), a.get(0, 1), a.get(0, 2)));
    }

    @Test
    public void stopDialogEndsTheLoop() throws Exception {
        AtomicReference<Throwable> thrown = new AtomicReference<Throwable>();
        // AutoWrapUtil.main blocks until stopped, so it runs on its own thread. Method.invoke
        // wraps the thrown exception in an InvocationTargetException, and getCause unwraps it.
        Thread t = new Thread(() -> {
            try {
                MainOut.run(AutoWrapUtil.class);
            } catch (Throwable e) {
                thrown.set(e.getCause());
            }
        });
        t.start();
        JButton stop = null;
        // Polls for up to 100 × 100 ms = 10 s for a showing dialog titled "AutoWrap". The stop
        // button is taken to be the first component of that dialog's content pane.
        for (int i = 0; i < 100 && stop == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && "AutoWrap".equals(((JDialog)w).getTitle())) {
                    stop = (JButton)((JDialog)w).getContentPane().getComponent(0);
                }
            }
        }
        assertNotNull("no AutoWrap dialog", stop);
        assertEquals("Stop!", stop.getText());
        // The program must still be running before the click, so it is the button that ends it.
        assertTrue(t.isAlive());
        final JButton b = stop;
        // The click runs on the event dispatch thread, and invokeAndWait returns only after its
        // handler has finished.
        SwingUtilities.invokeAndWait(() -> b.doClick());
        // Waits up to 5 s for main to end. The end must come from a StopRequestedException, and
        // the dialog must be disposed, so no longer displayable.
        t.join(5000);
        assertFalse(t.isAlive());
        assertTrue(String.valueOf(thrown.get()), thrown.get() instanceof StopRequestedException);
        assertFalse(SwingUtilities.getWindowAncestor(b).isDisplayable());
    }
}
