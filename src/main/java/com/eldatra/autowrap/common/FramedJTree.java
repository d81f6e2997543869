package com.eldatra.autowrap.common;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;

/**
 * An Swing JTree housed in a Swing frame component
 * which can be displayed on the user's screen.
 */
public class FramedJTree {

  private JFrame m_frame;
  private JTree m_tree;

  public FramedJTree(TreeNode root) {
    this(root, "");
  }

  public FramedJTree(TreeNode root, String title) {
    // Create the frame with the tree.
    m_frame = new JFrame(title);
    m_tree = new JTree(root);
    // Packing before showing sizes the frame to the tree's preferred size. The frame appears as
    // soon as it is constructed.
    m_frame.getContentPane().add(new JScrollPane(m_tree));
    // Now pack the frame.
    m_frame.pack();
    m_frame.setVisible(true);
  }

}
