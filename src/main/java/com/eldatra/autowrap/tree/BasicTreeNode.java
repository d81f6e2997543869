/*
 * Tree node holding a non-null value and an ArrayList of children; the copy constructor rebuilds
 * any TreeNode tree as BasicTreeNodes, and equality and hashing use the value alone.
 */
package com.eldatra.autowrap.tree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BasicTreeNode implements TreeNode, Serializable {
    protected Object m_val;
    protected List m_children;

    public BasicTreeNode(Object val) {
        // Rejected because equals, hashCode and the string methods call m_val directly.
        if (val == null)
            throw new Error("null val not allowed.");

        m_val = val;
        m_children = new ArrayList();
    }

    /**
     * Copies every child recursively, so the new tree's child lists are separate from n's; the
     * value is kept as returned by getValue.
     */
    public BasicTreeNode(TreeNode n) {
        m_val = n.getValue();
        m_children = new ArrayList(n.getChildren().size());

        Iterator it = n.getChildren().iterator();
        while (it.hasNext()) {
            TreeNode child = (TreeNode) it.next();
            m_children.add(new BasicTreeNode(child));
        }
    }

    public Object getValue() {
        return m_val;
    }

    public List getChildren() {
        return m_children;
    }

    public String toString() {
        return nodeToString() + "(sz=" + subTreeSize() + ")";
    }

    public String nodeToString() {
        return m_val.toString();
    }

    public String subTreeToString() {
        if (getChildren().isEmpty()) {
            return m_val.toString();
        } else {
            return '('
                + m_val.toString()
                + ' '
                + TreeUtil.nodeListToString(m_children)
                + ')';
        }
    }

    public int subTreeSize() {
        // Counts nodes: a leaf gives 1, a node with two leaf children gives 3.
        int s = 1; // i'm included
        Iterator it = getChildren().iterator();
        while (it.hasNext()) {
            TreeNode treeNode = (TreeNode) it.next();
            s += treeNode.subTreeSize();
        }
        return s;
    }

    /**
     * Children are not compared, so two nodes with the same value but different children are
     * equal.
     */
    public boolean equals(Object o) {
        if (!(o instanceof BasicTreeNode))
            return false;
        return m_val.equals(((BasicTreeNode) o).m_val);
    }

    public int hashCode() {
        return m_val.hashCode();
    }
}
