/*
 * Records, per node by identity, the buffer offsets where its prefix, inner part, suffix and end
 * were reached while text is appended. Calls must nest: beginPrefix pushes the node, beginInner
 * and beginSuffix mark the node on top, and end pops it. Inside this package the name hides
 * java.lang.StringBuilder.
 */
package com.eldatra.autowrap.tree;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class StringBuilder implements ContentBuilder {
    protected StringBuffer m_sb = new StringBuffer();
    private Map m_nodeMap = new HashMap();
    private Stack m_path = new Stack();

    public StringBuilder() {
    }

    public void beginPrefix(TreeNode n) {
        m_path.push(n);
        // Each offset is the buffer length at the call, so it points at the next character
        // appended.
        getNodeInfo(n).prefix = m_sb.length();
    }

    public void beginInner() {
        getNodeInfo((TreeNode) m_path.peek()).inner = m_sb.length();
    }

    public void beginSuffix() {
        getNodeInfo((TreeNode) m_path.peek()).suffix = m_sb.length();
    }

    public void end() {
        getNodeInfo((TreeNode) m_path.pop()).end = m_sb.length();
    }

    public void append(String text) {
        m_sb.append(text);
    }

    protected NodeInfo getNodeInfo(TreeNode n) {
        // Keyed by TreeNodeKey, so distinct nodes with equal values keep separate entries.
        TreeNodeKey key = new TreeNodeKey(n);
        NodeInfo p = (NodeInfo) m_nodeMap.get(key);
        if (p == null) {
            p = new NodeInfo();
            m_nodeMap.put(key, p);
        }
        return p;
    }

    public String toString(TreeNode n) {
        NodeInfo p = getNodeInfo(n);
        // Unset offsets stay -1, so calling this before the node's end() throws
        // StringIndexOutOfBoundsException.
        return m_sb.substring(p.prefix, p.end);
    }

    public String toString() {
        return m_sb.toString();
    }

    protected static class NodeInfo {
        public int prefix;
        public int inner;
        public int suffix;
        public int end;

        public NodeInfo() {
            end = suffix = inner = prefix = -1;
        }
    }
}
