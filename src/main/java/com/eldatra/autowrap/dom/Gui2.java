package com.eldatra.autowrap.dom;

import com.eldatra.autowrap.common.FramedJTree;
import com.eldatra.autowrap.list.BasicLabeledColumnSparseList;
import com.eldatra.autowrap.list.ExtractedListUtil;
import com.eldatra.autowrap.list.LabeledColumnSparseList;
import com.eldatra.autowrap.list.ListTableModel;
import com.eldatra.autowrap.tree.TreeNode;
import com.eldatra.autowrap.tree.TreeUtil;
import com.eldatra.learning.core.common.IntPair;
import com.eldatra.learning.core.common.Pair;
import com.eldatra.tokenization.impl.TokenizationContext;
import com.eldatra.tokenization.utils.TokenizationUtils;
import com.eldatra.wrap.agent.Ect;
import com.eldatra.wrap.extract.core.PositionMatcher;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;

/**
 * A mouse-clickable table and popup to obtain selections,
 * and save these selections as training data.
 */
public class Gui2 extends JFrame {
    private JTable m_jtable;
    private LabeledColumnSparseList m_data;
    /**
     * Keyed by column label, so clicking the same column again replaces its entry instead of
     * adding one. The TreeMap requires all labels to be mutually comparable.
     */
    private Map m_selectedItems = new TreeMap();


    /**
     * @param a_data the table data model
     */
    public Gui2(LabeledColumnSparseList a_data) {
        super();
        m_data = a_data;

        // "m_jtable" is used as a table containing the root table in
        // the overall table hierarchy.
        // In most cases, this "root" table is a table for viewing LCSL
        // subtables.

        m_jtable = new JTable();
        // With auto-resize off, columns keep their widths and the scroll pane scrolls sideways
        // instead of squeezing every column into the window.
        m_jtable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // bind the table to the given LCSL
        m_jtable.setModel(new ListTableModel(m_data));

        // Attach the mouse listener
        m_jtable.addMouseListener(new MyMouseInputAdapter());

        // Add the root table to the gui.
        getContentPane().add(new JScrollPane(m_jtable), BorderLayout.CENTER);
    }


    public Map getSelectedItems() {
        return m_selectedItems;
    }


    public LabeledColumnSparseList getData() {
        return m_data;
    }


    ////////////////////////////////////////////////////////////////////////
    //// inner class

    /**
     * Definitions of what to do when a mouse is clicked.
     * One click on a non-LCSL table cell registers the cell's column label.
     * Two clicks on an LCSL cell pushes the table onto the LCSL cell's table.
     * Two clicks with the right button pop the table off a LCSL table and into the parent table.
     */
    public class MyMouseInputAdapter extends MouseInputAdapter {
        /**
         * Stack of Pair(parent model, IntPair(row, col)) entries, with the last element on top.
         * One entry is pushed per sub-table entered and one popped per right double-click, so its
         * size is the current nesting depth.
         */
        private List m_lists = new ArrayList(); // the table hierarchy


        /**
         * Handle the mouse events as follows, except for the sub-table
         * push/pop. The mouse event specifies a cell in the current table. The
         * cell may contain a terminal datum, or a pointer to a sub-table. We
         * are effectively clicking on the table cell. However, traversing the
         * hierarchy, means to "enter" the cell, we must click on the cell twice
         * to push the new table onto the table hierarchy, and to exit the
         * hierarchy, meaning to resume viewing the parent of the current table,
         * we must click twice with the right button on the current table.
         *
         * @param e mouse event
         */
        public void mouseClicked(MouseEvent e) {
            // Swing reports a double click as two events, count 1 then count 2. A double click on
            // a sub-table cell therefore passes through the count-1 path first, which does nothing
            // for such cells.
            int clicks = e.getClickCount();

            if (   (clicks == 1 || clicks == 2)
                && e.getButton() == MouseEvent.BUTTON1) {

                int row = m_jtable.rowAtPoint(e.getPoint());
                // The view column is converted to a model column because getValueAt and
                // getColumnLabel are asked of the model. Without this, a column dragged to a new
                // position would map to the wrong data.
                int col = m_jtable.convertColumnIndexToModel(m_jtable.columnAtPoint(e.getPoint()));

                // A click outside the rows or columns gives -1, which is skipped here.
                if (row >= 0 && col >= 0) {
                    Object obj = m_jtable.getModel().getValueAt(row, col);

                    if (obj instanceof LabeledColumnSparseList) {
                        // If the cell clicked on represents a LCSL and
                        // the user just double-clicked, then
                        // push the current table onto the table hierarchy,
                        // and switch the display to the LCSL.

                        if (clicks == 2) { // push
                            LabeledColumnSparseList list = (LabeledColumnSparseList)obj;
                            ListTableModel model = new ListTableModel(list);
                            // The parent model and the clicked cell are saved before the model is
                            // swapped, so a pop can restore both.
                            m_lists.add(new Pair(m_jtable.getModel(),
                                                 new IntPair(row,col)));

                            // Change the table display without adding
                            // any new tables.
                            m_jtable.setModel(model);
                        }

                    } else if (col > 0) { // just want the cell content(s).
                        // Column 0 is never registered. A double click on a plain cell arrives
                        // here twice, but the map keeps one entry per label.
                        Comparable label = ((ListTableModel)m_jtable.getModel()).getColumnLabel(col);
                        System.out.println("Adding: " + label);
                        m_selectedItems.put(label,new ExtractedListUtil.ItemInfo(label));
                    }
                }

            } else if (   clicks == 2
                       && e.getButton() == MouseEvent.BUTTON3) {
                // Double-clicking the right button pops the table
                // hierarchy.
                if (!m_lists.isEmpty()) {
                    // Pops the most recent entry. An empty stack means the root table is shown,
                    // and the click is ignored.
                    Pair entry = (Pair)m_lists.remove(m_lists.size()-1);
                    m_jtable.setModel((ListTableModel)entry.first);
                    // Selects the cell that had been entered, so the parent view returns to it.
                    m_jtable.changeSelection(((IntPair)entry.second).first, ((IntPair)entry.second).second, false, false);
                }
            }
        }
    }



    //////////////////////////////////////////////////////////////////////////////

    /**
     * Return an array of cell paths to the cells that contain a string.
     * TODO: Create a utility class out of Cell and CellPath.
     * @param a_str to search for
     */
    public static CellPath[] findCellsContainingString(BasicLabeledColumnSparseList a_lst,
                                                       String a_str) {
        // Returns null, not an empty array, both for null input and when nothing matches. Callers
        // must test for null.
        if (a_lst == null || a_str == null) {
            return null;
        }

        CellPath[] result = null;
        // CellPath has no equals or hashCode, so the set does not merge paths with equal text. The
        // result order follows the set's iteration, not table order.
        HashSet cellSet= new HashSet(); // for storing matching cells


        // find cells that match.
        // if a cell is an LCSL, then recurse, otherwise,
        // match the string representation of the cell to the target.
        for (int i=0; i<a_lst.rows(); ++i) {
            for (int j=0; j<a_lst.columns(); ++j) {
                Object obj = a_lst.getObject(i,j);
                if (obj != null) {
                    if (obj instanceof BasicLabeledColumnSparseList) {
                        // recurse to find the targets in subcells
                        CellPath[] lbls = findCellsContainingString((BasicLabeledColumnSparseList)obj, a_str);

                        if (lbls != null) {
                            // prepend this row, col to the subcell set of coordinates.
                            // this results in a path from this cell to the discovered
                            // subcell coordinates.
                            // Add them to the set of discovered subcell coordinates.
                            for (int k=0; k<lbls.length; ++k) {
                                // This changes the paths returned by the recursive call, so each
                                // path runs from the outermost cell inward, e.g. "B3/A1".
                                lbls[k].prepend(new Cell(i,j));
                                cellSet.add(lbls[k]);
                            }
                        }
                    } else {
                        String objStr = obj.toString();
                        // A case-sensitive substring test on toString(). An empty query matches
                        // every non-null plain cell.
                        if (objStr.indexOf(a_str) >= 0) {
                            cellSet.add(new CellPath(new Cell(i,j),objStr));
                        }
                    }
                }
            }
        }

        // store the found cell coordinates in an array.
        int sz = cellSet.size();
        if (sz > 0) {
            int count = 0;
            result = new CellPath[sz]; // a single level list
            for (Iterator iter=cellSet.iterator(); iter.hasNext(); ) {
                result[count++] = (CellPath)iter.next();
            }
        }
        return result;
    }



   /**
    * Utility struct for manipulating coordinates.
    */
    static class CellPath {
        ArrayList m_lst = new ArrayList();
        String m_text; // the cell contents


        public CellPath(Cell a_cell, String a_text) {
            m_lst.add(a_cell);
            m_text = a_text;
            if (m_text != null) {
                // Newlines are removed so each match shows on one line in the results table and in
                // toString().
                m_text = m_text.replaceAll("\\n","");
            } else {
                m_text = null;
            }
        }


        public String getText() {
            return m_text;
        }


        /**
         * Joins the cells outermost first with "/"; cells B3 then A1 give "B3/A1".
         */
        public String getLocation() {
            String s = "";
            for (int i=0; i<m_lst.size(); ++i) {
                s = s + (i > 0 ? "/" : "") + ((Cell)m_lst.get(i)).toString();
            }
            return s;
        }


        /**
         * Add the given coordinates to the front of the path results
         * in a single level path.
         */
        public void prepend(Cell a_cell) {
            m_lst.add(0, a_cell);
        }


        public String toString() {
            return getLocation() + ": " + getText();
        }
    }


    //////////////////////////////////////////////////////////////////////////////

    /**
     * Describes the coordinates of a cell. Used for translating cell coordinates
     * to some language of the person's choosing. Root cell is $A$1.
     */
    static class Cell {
        int m_row;
        String m_col = "";


        /**
         * Converts a 0-based column to letters as a spreadsheet does: 0 gives "A", 25 gives "Z",
         * 26 gives "AA", 27 gives "AB".
         */
        public Cell(int a_row, int a_col) {
            int beforeLast;
            do {
                // [A-Z] goes from 65 to 90
                beforeLast = a_col/26;
                if (beforeLast > 0) {
                    int letter = beforeLast;
                    if (beforeLast > 26) {
                        letter = beforeLast%26;
                        beforeLast = beforeLast/26;
                    }
                    // Leading letters are 1-based (1 gives 'A'), unlike the last letter, which is
                    // 0-based and added to 65.
                    m_col = m_col + (char)(64+letter);
                }

                // Do it again. For example, EB1, etc....
            } while(beforeLast > 26);

            // The last letter is always added, so column 0 still yields "A".
            int lastLetter = a_col%26;
            m_col = m_col + (char)(65+lastLetter);

            // Row position is usually indexed starting at '1', so add it.
            m_row = a_row + 1;
        }


        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append(m_col);
            sb.append(m_row);
            return sb.toString();
        }
    }



    //////////////////////////////////////////////////////////////////////////////

    /**
     * Support text search from the top menu by providing a mechanism to
     * launch a dialog that the user can use to specify a query string.
     * The dialog searches the table data to find the query.
     */
    public static void supportFindText(Gui2 frame) {
        JMenuBar menuBar   = new JMenuBar();
        // Installs a new menu bar, replacing any the frame already had.
        frame.setJMenuBar(menuBar);

        JMenu menu = new JMenu("Find");
        menuBar.add(menu);

        JMenuItem menuItem = new JMenuItem("Find text", KeyEvent.VK_F);
        // The shortcut is F with the platform's menu modifier, so the accelerator follows the
        // host's convention.
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), false));
        menuItem.addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // In response, ask the user for a query string.
                    String str = (String)JOptionPane.showInputDialog(frame,
                                 "Enter text to search for:",
                                 "Find Input Dialog",
                                 JOptionPane.PLAIN_MESSAGE,
                                 null, null, null);

                    // Now, try to find the query string in the table.
                    // Return array of row,col positions of the cells that
                    // contain the queried string.
                    CellPath[] locs = findCellsContainingString((BasicLabeledColumnSparseList)frame.getData(), str);
                    StringBuffer msg = new StringBuffer();

                    // locs is also null when the input dialog was cancelled, because str is then
                    // null. In that case the else branch shows nothing either.
                    if (locs != null) { // the query string was found.
                        // Display the found positions in a popup list.
                        for (int i=0; i<locs.length; ++i) {
                            msg.append(locs[i]+"\n");
                        }

                        // show the popup msg
                        final JDialog dialog = new JDialog(frame, "Results for '"+str+"'");

                        JButton closeButton = new JButton("Done");
                        closeButton.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                dialog.setVisible(false);
                                dialog.dispose();
                            }
                         });

                        // Lay out the close button on the right of a row.
                        JPanel closePanel = new JPanel();
                        closePanel.setLayout(new BoxLayout(closePanel, BoxLayout.LINE_AXIS));
                        closePanel.add(Box.createHorizontalGlue());
                        closePanel.add(closeButton);
                        closePanel.setBorder(BorderFactory.createEmptyBorder(0,0,5,5));

                        String[] columnNames = {"Location", "Cell contents"};
                        Object[][] values = new Object[locs.length][2];
                        for (int i=0; i<locs.length; ++i) {
                            values[i][0] = locs[i].getLocation();
                            values[i][1] = locs[i].getText();
                        }
                        JTable table = new JTable(values, columnNames);
                        // Location strings are short, so the first column is capped at 75 pixels
                        // and the contents column takes the rest.
                        table.getColumnModel().getColumn(0).setMaxWidth(75);

                        JPanel contentPane = new JPanel(new BorderLayout());
                        contentPane.add(table, BorderLayout.WEST);
                        contentPane.add(new JScrollPane(table), BorderLayout.WEST);
                        contentPane.add(new JScrollPane(table), BorderLayout.CENTER);
                        contentPane.add(closePanel, BorderLayout.PAGE_END);
                        contentPane.setOpaque(true);
                        dialog.setContentPane(contentPane);

                        //Show it.
                        dialog.setSize(new Dimension(500, Math.max(200, Math.min(50*locs.length, 500))));
                        dialog.setLocationRelativeTo(frame);
                        dialog.setVisible(true);

                    // did not find the query string, report this to the user.
                    } else if (str != null) {
                        msg.append("Text '"+str+"' not found.");
                        JOptionPane.showMessageDialog(frame, msg.toString());
                    }
                }
            } );
        menu.add(menuItem);
    }



   /**
    * Unit test:
    *
    * java <classname> <document1> ... <documentN>
    *
    * @param args List of files to extract info from.
    */
    public static void main(String[] args) throws Exception {
        // Get the native look and feel for the GUI.
        try {
            // The look and feel is set before any component is built, since components already
            // created keep the old one.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            System.err.println("Error loading L&F: " + e);
        }

        String tokenizerId = "Stalker";
        TokenizationContext tokenizationContext = TokenizationContext.newInstance(tokenizerId, tokenizerId);

        // Register the end-of-parent matcher for all available tokenizers.
        PositionMatcher matcher = PositionMatcher.getEndOfParentInstance();
        // Registered once, before any document is parsed or rules are learned below.
        TokenizationUtils.registerMatcherForAllAvailableTokenizers("$", matcher);

        // setup.
        List domTrees = DomTools.parseDocuments(args,0,args.length,tokenizationContext);

        // Learn the default template
        TreeNode template = DomTools.buildTemplate(domTrees);
        new FramedJTree(TreeUtil.toDefaultMutableTreeNode(template));

        // find the table data
        LabeledColumnSparseList data = DomTools.extractSlots(domTrees, template);

        // Set the look and feel again before creating the table window.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            System.err.println("Error loading L&F: " + e);
        }

        // Create, paint, and show the table traveler.
        final Gui2 frame = new Gui2(data);
        supportFindText(frame);
        frame.addWindowListener(new WindowAdapter() {
            // Rule learning waits until the table window closes, so it sees every column selected
            // while browsing.
            public void windowClosing(WindowEvent e) {
                try {
                    // The GUI table has been closed;
                    // now it is time to learn slot extractors.
                    Ect slotEct = DomTools.learnRules(tokenizationContext,
                                                      domTrees,
                                                      data,
                                                      frame.getSelectedItems());
                    DomTools.extract(domTrees, slotEct, tokenizerId);

                } catch (Exception exc) {
                    System.err.println(exc);
                }
                // The process exits after learning whether or not it failed; a failure is only
                // printed.
                System.exit(0);
            }
        });

        frame.pack();
        // setSize after pack overrides the packed size, so the window always opens at 600 by 400.
        frame.setSize(new Dimension(600,400));
        frame.setVisible(true);
    }
}
