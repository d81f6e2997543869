/*
 * Wraps a node as a hash map key using == and System.identityHashCode, bypassing BasicTreeNode's
 * value-based equals so equal-valued nodes stay distinct keys.
 */
package com.eldatra.autowrap.tree;

/**
 * Map key that compares tree nodes by identity.
 */
public class TreeNodeKey {
    private TreeNode m_node;

    public TreeNodeKey(TreeNode n) {
        m_node = n;
    }

    public boolean equals(Object o) {
        if (!(o instanceof TreeNodeKey))
            return false;
        
        return m_node == ((TreeNodeKey) o).m_node;
    }

    public int hashCode() {
        return System.identityHashCode(m_node);
    }
}
