/*
 * Minimal tree contract: a value, a child list, a subtree node count and a string form.
 */
package com.eldatra.autowrap.tree;

import java.util.List;

public interface TreeNode {
    public Object getValue();
    public List getChildren();

    public int subTreeSize();
    public String subTreeToString();
}
