package com.eldatra.wrap.agent;

/** An ECT leaf: its item rule gives a value inside the parent region. */
public class LeafNode extends ExtractionNode {
    public LeafNode(int a_type, String a_id, String a_name, String a_itemRule,
                    Object a_extra1, Object a_extra2, boolean a_flag) {
        super(a_type, a_id, a_name, a_itemRule, a_extra1, a_extra2, a_flag);
    }

    /**
     * This is always null, so a leaf's XML never holds an IterationRule.
     */
    public String getIterationRule() {
        return null;
    }
}
