/*
 * Swing tool for trying the autowrapper by hand. It learns a template from the files given on the
 * command line, shows the first file's slots in a table, and lets the user mark columns and build
 * a wrapper. A left double-click on a nested list replaces the table model with that list and
 * pushes the old model and cell on a stack; a right double-click pops back. Toggle Column edits
 * the AutoWrapper's marked columns, and Wrap learns rules from them and prints what the wrapper
 * extracts from every file.
 */
package com.eldatra.autowrap.nativehelp;

import com.eldatra.autowrap.list.LabeledColumnSparseList;
import com.eldatra.autowrap.list.ListTableModel;
import com.eldatra.common.util.javax.Files;
import com.eldatra.learning.core.common.IntPair;
import com.eldatra.learning.core.common.Pair;
import com.eldatra.tokenization.impl.TokenizationContext;
import com.eldatra.wrap.agent.Wrapper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;

public class Gui extends JFrame {

    /**
     * Static and shared, so the api and every wrapper built here use one tokenization context.
     */
    private static TokenizationContext tokenizationContext =
        TokenizationContext.newInstance("Stalker", "Stalker");

    private static AutoWrapApi api = new AutoWrapApi(tokenizationContext);

    private JTable m_jtable;
    private LabeledColumnSparseList m_data;
    private AutoWrapper m_aw;
    private String []m_filenames;

    public Gui(AutoWrapper a_aw, LabeledColumnSparseList a_data, String []a_fns) {
        m_aw = a_aw;
        m_data = a_data;
        m_filenames = a_fns;

        m_jtable = new JTable();
        m_jtable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        m_jtable.setModel(new ListTableModel(m_data));
        m_jtable.addMouseListener(new MyMouseInputAdapter());

        getContentPane().add(new JScrollPane(m_jtable), BorderLayout.CENTER);

        JPanel panel = new JPanel();
        JButton toggleButton = new JButton("Toggle Column");
        toggleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // With no column selected, getSelectedColumn gives -1, which
                // convertColumnIndexToModel passes through unchanged, so toggleColumn receives -1
                // and ignores it.
                int col = m_jtable.convertColumnIndexToModel(m_jtable.getSelectedColumn());
                toggleColumn(col);
            }
        });
        panel.add(toggleButton);

        JButton wrapButton = new JButton("Wrap");
        wrapButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                buildWrapperAndExtract();
            }
        });
        panel.add(wrapButton);

        getContentPane().add(panel, BorderLayout.NORTH);
    }

    private void toggleColumn(int col) {
        // Model column 0 is never toggled, and a column whose first-row value is a nested list is
        // skipped, so only plain slot columns reach the wrapper.
        if (col > 0) {
            Object obj = m_jtable.getModel().getValueAt(0, col);
            if (!(obj instanceof LabeledColumnSparseList)) {
                Comparable label = ((ListTableModel)m_jtable.getModel()).getColumnLabel(col);
                System.out.println("Toggle: " + label);
                m_aw.toggleColumn(label);
            }
        }
    }

    private void buildWrapperAndExtract() {
        try {
        // The wrapper reflects the columns marked at the time of the click; any exception stops
        // the remaining files and is only printed to stderr.
        Wrapper w = m_aw.getWrapper();
        System.out.println(w.getEct());

        for (int i = 0; i < m_filenames.length; i++) {
            System.out.println("Extracting from " + m_filenames[i]);
            System.out.println(api.extractFromFile(w, m_filenames[i]));
        }

        }
        catch(Exception ex) {System.err.println(ex);}
    }


    public class MyMouseInputAdapter extends MouseInputAdapter {
        /**
         * Stack of earlier table models, each paired with the row and column that was opened, so
         * popList can restore both.
         */
        private List m_lists = new ArrayList();
        public void mouseClicked(MouseEvent e) {
            int clicks = e.getClickCount();
            if (clicks == 2 && e.getButton() == MouseEvent.BUTTON1) {
                int row = m_jtable.rowAtPoint(e.getPoint());
                int col = m_jtable.convertColumnIndexToModel(m_jtable.columnAtPoint(e.getPoint()));
                pushList(row, col);
            }
            else if (clicks == 2 && e.getButton() == MouseEvent.BUTTON3) {
                popList();
            }
        }

        private void pushList(int row, int col) {
            // rowAtPoint and columnAtPoint give -1 outside the table, so such clicks are ignored;
            // cells holding anything but a nested list do nothing.
            if (row >= 0 && col >= 0) {
                Object obj = m_jtable.getModel().getValueAt(row, col);
                if (obj instanceof LabeledColumnSparseList) {
                    LabeledColumnSparseList el = (LabeledColumnSparseList)obj;
                    ListTableModel model = new ListTableModel(el);
                    m_lists.add(new Pair(m_jtable.getModel(), new IntPair(row, col)));
                    m_jtable.setModel(model);
                }
            }
        }
        private void popList() {
            if (!m_lists.isEmpty()) {
                // Restores the most recent model and reselects the cell that was drilled into, so
                // repeated pops walk back out one level at a time.
                Pair p = (Pair)m_lists.remove(m_lists.size() - 1);
                m_jtable.setModel((ListTableModel)p.first);
                m_jtable.changeSelection(((IntPair)p.second).first,
                                         ((IntPair)p.second).second,
                                         false, false);
            }
        }
    }

    public static void main(String []args) throws Exception {

        DocList dl = api.newDocList();

        int i;
        for (i = 0; i < args.length; i++) {
            dl.addDoc(Files.contentsAsString(args[i]));
        }

        AutoWrapper aw = api.buildAutoWrapper(dl);
        // At least one file must be given; only the first file's slots are shown, though Wrap
        // later extracts from all of them.
        LabeledColumnSparseList data = aw.getSlots(Files.contentsAsString(args[0]));

        try {UIManager.setLookAndFeel(UIManager.
                                      getSystemLookAndFeelClassName());}
        catch (Exception exc) {
            System.err.println("Error loading L&F: " + exc);
        }

        JFrame frame = new Gui(aw, data, args);
        frame.addWindowListener(new WindowAdapter() {
                // Closing the window ends the whole JVM.
                public void windowClosing(WindowEvent e) {System.exit(0);}
        });

        frame.pack();
        frame.setSize(new Dimension(600, 400));
        frame.setVisible(true);
    }
}
