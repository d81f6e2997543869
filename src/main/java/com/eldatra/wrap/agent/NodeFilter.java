package com.eldatra.wrap.agent;

import com.eldatra.wrap.extract.ExtractedNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A conjunction of NodeFilterExpressions: keeps the tuples of a non-leaf node that all of them accept. */
public class NodeFilter implements Serializable {
    private List m_expressions = new ArrayList();

    public void addExpression(NodeFilterExpression a_expr) { m_expressions.add(a_expr); }
    /**
     * The live list is returned, so changes to it change what accept tests.
     */
    public List getExpressions() { return m_expressions; }

    /**
     * Every expression must accept; the loop stops at the first rejection. An empty filter accepts
     * every tuple.
     */
    public boolean accept(ExtractedNode a_tuple) {
        for (int i = 0; i < m_expressions.size(); i++) {
            if (!((NodeFilterExpression) m_expressions.get(i)).accept(a_tuple)) return false;
        }
        return true;
    }
}
