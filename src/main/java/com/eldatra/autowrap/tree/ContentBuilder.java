/*
 * Callbacks for emitting a node's text in three marked parts, prefix, inner and suffix, closed by
 * end, with text supplied through append.
 */
package com.eldatra.autowrap.tree;

public interface ContentBuilder {
    public void beginPrefix(TreeNode n);
    public void beginInner();
    public void beginSuffix();
    public void end();
    public void append(String text);
}
