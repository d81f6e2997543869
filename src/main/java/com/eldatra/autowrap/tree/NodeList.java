/*
 * Ordered list of tree nodes whose printed form joins each node's subtree string with no
 * separator.
 */
package com.eldatra.autowrap.tree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NodeList {
    private List m_nodes;

    public NodeList() {
        m_nodes = new ArrayList();
    }

    public NodeList(List l) {
        // Copies l into a new ArrayList, so later changes to l do not affect this list.
        m_nodes = new ArrayList(l);
    }

    public void add(TreeNode node) {
        m_nodes.add(node);
    }

	public int size() {
        return m_nodes.size();
	}

	public TreeNode get(int i) {
        return (TreeNode) m_nodes.get(i);
	}

    public boolean isEmpty() {
        return m_nodes.isEmpty();
    }

    public String toString() {
        return toString(m_nodes);
    }

    public static String toString(List nodes) {
        StringBuffer sb = new StringBuffer();
        for (Iterator it = nodes.iterator(); it.hasNext();) {
            TreeNode treeNode = (TreeNode) it.next();
            sb.append(treeNode.subTreeToString());
        }
        return sb.toString();
    }
}
