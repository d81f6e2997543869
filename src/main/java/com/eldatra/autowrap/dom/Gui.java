/*
 * Swing viewer for a parsed DOM tree. main reads a file as UTF-8, parses it through DomTools into
 * a DomTreeHandle, and opens a frame with a JTree of the handle's nodes on top and a JTable below.
 * A right click on the tree opens a popup whose actions work on the selected rows: extracting a
 * template and its slot table, showing a list template, regex search, or printing node content.
 * Swing nodes carry the handle's TreeNode objects as user objects, so the code maps between them
 * by identity search or by comma-separated child-index ids. Clicks in the table drill into nested
 * list cells, keeping a stack of earlier models.
 */
package com.eldatra.autowrap.dom;

import com.eldatra.autowrap.common.FramedJTable;
import com.eldatra.autowrap.common.FramedJTree;
import com.eldatra.autowrap.list.BasicLabeledColumnSparseList;
import com.eldatra.autowrap.list.LabeledColumnSparseList;
import com.eldatra.autowrap.list.ListTableModel;
import com.eldatra.autowrap.listpattern.Util;
import com.eldatra.autowrap.tree.TreeNode;
import com.eldatra.autowrap.tree.TreeTemplate;
import com.eldatra.autowrap.tree.TreeUtil;
import com.eldatra.common.util.javax.Files;
import com.eldatra.learning.core.common.BasicList;
import com.eldatra.learning.core.common.IntPair;
import com.eldatra.learning.core.common.Pair;
import com.eldatra.tokenization.impl.TokenizationContext;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class Gui extends JFrame {

  /**
   * Bottom table; its model is replaced by oneNodeSelection and by double-click drill-down in
   * MyMouseInputAdapter.
   */
  private JTable m_jtable;
  private JTree m_jtree;
  /**
   * Separate framed table, created on the first single click on a list cell and reused afterwards
   * by swapping its model.
   */
  private FramedJTable m_innerJTable;
  private DomTreeHandle m_handle;
  /**
   * Only the file's name without its directory, handed to the FramedJTree that oneNodeSelection
   * builds.
   */
  private String m_filename;
  





  /**
   * Expects the document path in args[0] and an optional child-index path in args[1], such as
   * "0,2" for the third child of the root's first child.
   */
  public static void main(String[] args) throws Exception {
    File f = new File(args[0]);
    TokenizationContext tokenizationContext = TokenizationContext.newInstance("Stalker", "Stalker");
    String str = Files.contentsAsString(args[0], "UTF-8");
    DomTreeHandle domTreeHandle = DomTools.parseDocument(str, tokenizationContext);
    showGui(domTreeHandle, f, (args.length > 1 ? args[1] : null));
  }
  
  public static void showGui(DomTreeHandle handle, File f, String showPath) {
    try {
      // A look-and-feel failure is only logged; the frame still opens with the default one.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch (Exception exc) {
      System.err.println("Error loading L&F: " + exc);
    }

    
    final Gui frame = new Gui(handle, f);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        // Closing this window ends the whole JVM, not just the frame.
        System.exit(0);
      }
    });
    frame.pack();
    // Setting the size after pack overrides the packed size with a fixed 600 by 400.
    frame.setSize(new Dimension(600,   400));
    frame.setVisible(true);
    // Runs only after the frame is shown; an empty id selects the root.
    if (showPath != null)
      frame.showNode(showPath);
    
  }
  
  private Gui(DomTreeHandle handle, File f) {
    m_handle = handle;
    m_filename = f.getName();
    TreeNode tn = handle.getRoot();
    // The popup actions cast each Swing node's user object back to TreeNode, so this conversion
    // must keep the handle's nodes as user objects.
    DefaultMutableTreeNode root = TreeUtil.toDefaultMutableTreeNode(tn);
    m_jtree = new JTree(root);
    m_jtree.addMouseListener(new MouseAdapter() {
      // The menu is rebuilt on every release and shown on the platform popup trigger or on any
      // right-button release.
      public void mouseReleased(MouseEvent e) {
        JPopupMenu menu = buildPopupMenu();
        if (menu.isPopupTrigger(e) || javax.swing.SwingUtilities.isRightMouseButton(e))
        	menu.show(e.getComponent(), e.getX(), e.getY());
      }});
    m_jtable = new JTable();
    m_jtable.addMouseListener(new MyMouseInputAdapter());
    // With auto-resize off, columns keep their widths and the scroll pane scrolls sideways instead
    // of squeezing them.
    m_jtable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    JSplitPane sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(m_jtree), new JScrollPane(m_jtable));
    // The tree pane gets the top 200 pixels.
    sp.setDividerLocation(200);
    getContentPane().add(sp, BorderLayout.CENTER);
  }

  private void showNode(String id) {
    TreePath selectedPath = pathFromId((DefaultMutableTreeNode) m_jtree.getModel().getRoot(), id);
    m_jtree.setSelectionPath(selectedPath);
    m_jtree.scrollPathToVisible(selectedPath);
  }

  /**
   * Searches only start and its descendants; cancelling the dialog, a bad pattern, or no match
   * leaves the selection unchanged.
   */
  private void regexSearch(TreeNode start) {
    String reStr = (String) JOptionPane.showInputDialog(this, "Enter regex to search for:",
        "Find Input Dialog", JOptionPane.PLAIN_MESSAGE, null, null, null);
    if (reStr == null)
      return;
    Pattern p;
    try {
      p = Pattern.compile(reStr);
    } catch (PatternSyntaxException e) {
      JOptionPane.showMessageDialog(this, e.getMessage());
      return;
    }
    TreeNode matchingNode = regexSearchHelper(start, p);
    if (matchingNode != null) {
      System.out.println(matchingNode);
      TreePath path = pathFromUserObject(matchingNode);
      m_jtree.setSelectionPath(path);
      m_jtree.scrollPathToVisible(path);
    }
  }

  /**
   * Preorder search: the node's own value is tested first with find, so a match anywhere in its
   * string counts, then each child's subtree in order; the first hit wins.
   */
  private TreeNode regexSearchHelper(TreeNode node, Pattern pattern) {
    if (pattern.matcher(node.getValue().toString()).find())
      return node;
    for (Iterator it = node.getChildren().iterator(); it.hasNext();) {
      TreeNode treeNode = (TreeNode) it.next();
      TreeNode matchingNode = regexSearchHelper(treeNode, pattern);
      if (matchingNode != null)
        return matchingNode;
    }
    return null;
  }

  private JPopupMenu buildPopupMenu() {
	  JPopupMenu menu = new JPopupMenu();
	  JMenuItem menuItem = new JMenuItem("Extract from subtree");
	  menuItem.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent e) {
			  List<TreePath> paths = null;
			  try {
				  // getSelectionRows gives null when nothing is selected; one row extracts a
				  // template, two rows compare the nodes, and three or more do nothing.
				  int[] nodeIndices = m_jtree.getSelectionRows();
				  if (nodeIndices == null)
					  return;
				  paths = new ArrayList<TreePath>();
				  if (nodeIndices.length == 1) {
					  TreePath path = m_jtree.getPathForRow(nodeIndices[0]);
					  System.err.println("path="+ pathId(path));
					  Object node = userObjectFromPath(path);
					  oneNodeSelection((TreeNode) node);
				  }
				  else if (nodeIndices.length == 2) {
					  Object first = userObjectFromPath(m_jtree.getPathForRow(nodeIndices[0]));
					  Object second = userObjectFromPath(m_jtree.getPathForRow(nodeIndices[1]));
					  // The two nodes are passed in the order getSelectionRows returns them.
					  twoNodeSelection((TreeNode) first, (TreeNode) second);
				  }
			  } catch (Exception ex) {
				  ex.printStackTrace();
				  System.out.println(ex);
			  }
		  }
	  });
	  menu.add(menuItem);
	  menuItem = new JMenuItem("Extract from children");
	  menuItem.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent e) {
			  List<TreePath> paths = null;
			  int[] nodeIndices = m_jtree.getSelectionRows();
			  if (nodeIndices == null)
				  return;
			  paths = new ArrayList<TreePath>();
			  if (nodeIndices.length == 1) {
				  TreePath path = m_jtree.getPathForRow(nodeIndices[0]);
				  System.err.println("path="+ pathId(path));
				  Object node = userObjectFromPath(path);
				  // When findList returns null, nothing is shown.
				  TreeUtil.ListInfo li = TreeUtil.findList((TreeNode) node);
				  if (li != null) {
					  // The frame is built only for its side effect; no reference is kept.
					  new FramedJTree(TreeUtil.toDefaultMutableTreeNode(li.template));
				  }
			  }
		  }
	  });
	  menu.add(menuItem);
	  menuItem = new JMenuItem("Find...");
	  menuItem.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent e) {
			  List<TreePath> paths = null;
			  int[] nodeIndices = m_jtree.getSelectionRows();
			  if (nodeIndices == null)
				  return;
			  paths = new ArrayList<TreePath>();
			  if (nodeIndices.length == 1) {
				  TreePath path = m_jtree.getPathForRow(nodeIndices[0]);
				  System.err.println("path="+ pathId(path));
				  Object node = userObjectFromPath(path);
				  // The search is limited to the selected node's subtree.
				  regexSearch((TreeNode) node);
			  }
		  }
	  });
	  menu.add(menuItem);
	  menuItem = new JMenuItem("Print html");
	  menuItem.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent e) {
			  List<TreePath> paths = null;
			  int[] nodeIndices = m_jtree.getSelectionRows();
			  if (nodeIndices == null)
				  return;
			  paths = new ArrayList<TreePath>();
			  if (nodeIndices.length == 1) {
				  TreePath path = m_jtree.getPathForRow(nodeIndices[0]);
				  System.err.println("path="+ pathId(path));
				  Object node = userObjectFromPath(path);
				  // Requires the selected node's user object to be a DomTreeNode.
				  System.out.println(m_handle.getContent((DomTreeNode) node));
			  }
		  }
	  });
	  menu.add(menuItem);
	  return menu;
  }

  /**
   * A left single click on a list cell opens it in the separate framed table, a left double click
   * drills the main table into it, and a right double click goes back one level. Swing reports a
   * double click as a click count of 1 and then 2, so a left double click also updates the framed
   * table first.
   */
  public class MyMouseInputAdapter extends MouseInputAdapter {
    /**
     * Used as a stack: the last pair added is the first restored.
     */
    private List m_lists = new ArrayList(); //holds previous table model - selected cell pairs
    /**
     * Keeps the tree reload in the map branch to at most one per table.
     */
    private boolean m_redisplayed;
    
    public void mouseClicked(MouseEvent e) {
      int clicks = e.getClickCount();
      if ((clicks == 1 || clicks == 2) && e.getButton() == MouseEvent.BUTTON1) {
        int r = m_jtable.rowAtPoint(e.getPoint());
        // The column is converted to the model index so reordered columns still read the right
        // cell; the row is used as it is.
        int c = m_jtable.convertColumnIndexToModel(m_jtable.columnAtPoint(e.getPoint()));
        if (r >= 0 && c >= 0) {
          Object obj = m_jtable.getModel().getValueAt(r, c);
          if (obj instanceof LabeledColumnSparseList) {
            LabeledColumnSparseList el = (LabeledColumnSparseList) obj;
            // The cell's list carries the DomTreeNode it came from, so the tree selection jumps to
            // that node.
            DomTreeNode node = (DomTreeNode) el.getUserObject();
            TreePath path = pathFromUserObject(node);
            m_jtree.setSelectionPath(path);
            m_jtree.scrollPathToVisible(path);
            ListTableModel model = new ListTableModel(el);
        System.out.println(Util.evalList(el));
        System.out.println(((BasicLabeledColumnSparseList) el).toDataString());
            if (clicks == 1) {
              if (m_innerJTable == null) {
                m_innerJTable = new FramedJTable(model);
              }
              else {
                m_innerJTable.setModel(model);
                if (!m_innerJTable.isVisible())
                  m_innerJTable.setVisible(true);
              }
            }
            else {
              // Saves the current model and the clicked cell before replacing the model, so a
              // right double click can restore both.
              m_lists.add(new Pair(m_jtable.getModel(), new IntPair(r,c)));
              m_jtable.setModel(model);
            }
          }
          else {
            System.out.println(obj.getClass() + ":" + obj);
            // Only when the system property "map" is set; the cell must then be a NodeListWrapper.
            if (System.getProperty("map") != null) {
              BasicList srcTokens = ((NodeListWrapper) obj).getSrcTokens();
              System.out.println("Src=" + srcTokens);
              if (!m_redisplayed) {
                m_redisplayed = true;
                ((DefaultTreeModel) m_jtree.getModel()).reload();
              }
            }
          }
        }
      }
      else if (clicks == 2 && e.getButton() == MouseEvent.BUTTON3 && !m_lists.isEmpty()) {
        Pair p = (Pair) m_lists.remove(m_lists.size() -1);
        m_jtable.setModel((ListTableModel) p.first);
        // Reselects the cell that was drilled into.
        m_jtable.changeSelection(((IntPair) p.second).first, ((IntPair) p.second).second, false, false);
      }
    }
  }

  /**
   * Encodes a path as comma-separated child indices below the root, root excluded. For example,
   * root, then its child 0, then that node's child 2 gives "0,2"; the root alone gives "".
   * pathFromId reverses it.
   */
  private static String pathId(TreePath path) {
    StringBuffer sb = new StringBuffer();
    for (int i = 1; i < path.getPath().length; i++) {
      DefaultMutableTreeNode parent = (DefaultMutableTreeNode) path.getPath()[i-1];
      DefaultMutableTreeNode child = (DefaultMutableTreeNode) path.getPath()[i];
      if (i > 1)
        sb.append(',');
      sb.append(parent.getIndex(child));
    }
    return sb.toString();
  }
  
  /**
   * Walks down one child index per token: "0,2" yields root, root's child 0, then that node's
   * child 2. A non-numeric token or an index out of range throws.
   */
  private static TreePath pathFromId(DefaultMutableTreeNode root, String id) {
    StringTokenizer st = new StringTokenizer(id, ",");
    List pathObjects = new ArrayList();
    pathObjects.add(root);
    for (; st.hasMoreTokens();) {
      int i = Integer.parseInt(st.nextToken());
      root = (DefaultMutableTreeNode) root.getChildAt(i);
      pathObjects.add(root);
    }
    return new TreePath(pathObjects.toArray());
  }
  
  /**
   * Linear depth-first scan comparing user objects by identity (==), not equals; returns null when
   * no node holds obj.
   */
  private TreePath pathFromUserObject(Object obj) {
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) m_jtree.getModel().getRoot();
    for (Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements();) {
      DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
      if (n.getUserObject() == obj)
        return new TreePath(n.getPath());
    }
    return null;
  }
  
  private Object userObjectFromPath(TreePath path) {
    DefaultMutableTreeNode tn = (DefaultMutableTreeNode) path.getLastPathComponent();
    return tn.getUserObject();
  }
  
  /**
   * Infers a template from the node's subtree by content, shows it in its own frame, then matches
   * the template's children against the node's children; the slots found become the main table's
   * model.
   */
  private void oneNodeSelection(TreeNode node) throws IOException {
    TreeNode template = TreeUtil.findTemplate(node, new DomTools.ContentEval());
    new FramedJTree(TreeUtil.toDefaultMutableTreeNode(template), m_filename);
    DomTools.NodeListToBasicList cellXfrm  = new DomTools.NodeListToBasicList();
    BasicLabeledColumnSparseList all = new BasicLabeledColumnSparseList(cellXfrm);
    TreeTemplate.MatchInfo mi = TreeTemplate.getSlots(template.getChildren(), node.getChildren(), true, all, 0);
    System.out.println(mi.slots);
    ListTableModel model = new ListTableModel(mi.slots);
    m_jtable.setModel(model);
  }
  
  private void twoNodeSelection(TreeNode first, TreeNode second) {
    // Only prints; the GUI is left unchanged.
    TreeUtil.printTreeTemplate(first, second);
  }
}
