/*
 * Prints an indented outline of a page's table, tr and td tags and shows the same outline in a
 * Swing tree window. Each non-blank text on the parse tree's top-level sibling chain becomes a
 * node under the current parent. Opening table, tr and td tags make their new node the parent for
 * what follows, and closing ones step back up one level. depth follows that nesting to indent the
 * console lines.
 */
package com.eldatra.autowrap.html;

import antlr.collections.AST;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileReader;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

// Simplistic html table parser based on the sibling order of ast nodes.  Not table nesting aware.

public class Tables
{
    public static void main(String[] args) throws Exception
    {
        try
        {
            // A failure here is only logged, and the default look and feel stays in use.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception exc)
        {
            System.err.println("Error loading L&F: " + exc);
        }
        AST ast = Util.parse(new FileReader(args[0]));

        int depth = 0;
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("<root>");
        DefaultMutableTreeNode node = root;
        while (ast != null)
        {
            String t = ast.getText();
            // Empty and whitespace-only texts are skipped entirely, neither printed nor added.
            if (!t.matches("\\s*"))
            {
                // The step up happens before the closing tag is added, so the close lands as a
                // sibling of its opening tag; each close needs a matching earlier open, or node
                // becomes null.
                if (ast.getType() == SimpleHtmlParserTokenTypes.CTAG && (t.equalsIgnoreCase("table") || t.equalsIgnoreCase("tr") || t.equalsIgnoreCase("td")))
                {
                    --depth;
                    node = (DefaultMutableTreeNode) node.getParent();
                }
                else if (ast.getType() == SimpleHtmlParserTokenTypes.OTAG && t.equalsIgnoreCase("tr"))
                {
                    while (!((String) node.getUserObject()).equalsIgnoreCase("table"))
                    {
                        node = (DefaultMutableTreeNode) node.getParent();
                        --depth;
                    }
                }
                for (int i = 0; i < depth * 2; ++i) System.out.print(' ');
                DefaultMutableTreeNode child = new DefaultMutableTreeNode(t);
                System.out.println(t);
                node.add(child);
                if (ast.getType() == SimpleHtmlParserTokenTypes.OTAG)
                {
                    if (t.equalsIgnoreCase("table") || t.equalsIgnoreCase("tr") || t.equalsIgnoreCase("td"))
                    {
                        ++depth;
                        node = child;
                    }
                }
            }
            ast = ast.getNextSibling();
        }
        makeFramedScrollableTree().setModel(new DefaultTreeModel(root));
    }

    /**
     * Opens a 600x400 window whose closing exits the JVM, and returns its still empty tree for the
     * caller to fill.
     */
    private static JTree makeFramedScrollableTree()
    {
        JFrame frame = new JFrame("SuffixTree");
        frame.addWindowListener(new WindowAdapter() {
          public void windowClosing(WindowEvent e) {System.exit(0);}
        });
        JTree tree = new JTree();
        frame.getContentPane().add(new JScrollPane(tree), "Center");
        frame.pack();
        frame.setSize(new Dimension(600,400));
        frame.setVisible(true);
        return tree;
    }
}
