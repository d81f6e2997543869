/*
 * Scores rows of tree nodes for RowTemplate by subtree node count and grows templates by merging
 * node lists through TreeTemplate. A row costs the sum of its nodes' subtree sizes; a template's
 * stripe size is the same sum over its template nodes, and its full size is 1.2 times that. The
 * inner handle holds the current template node list: the first row is kept as given, and each
 * later row works on a deep-copied handle so earlier handles stay as they were.
 */
package com.eldatra.autowrap.tree;

import com.eldatra.autowrap.common.TemplateInfo;
import com.eldatra.autowrap.rowtemplate.RowTemplateParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultTreeRowTemplateParams implements RowTemplateParams {

    private int m_minRowLen;
    private int m_maxRowLen;

    public int minRowLen() {
        return m_minRowLen;
    }

    public int maxRowLen() {
        return m_maxRowLen;
    }

    public void setMinRowLen(int val) {
        m_minRowLen = val;
    }

    public void setMaxRowLen(int val) {
        m_maxRowLen = val;
    }

    public double elemSize(List l, int i) {
        return ((TreeNode)l.get(i)).subTreeSize();
    }

    public Object buildTemplate(List l, int from, int to) {
        return new TreeTemplateHandle(l.subList(from, to));
    }
    
    public Object buildTemplate(Object template, List l, int from, int to) {
        TreeTemplateHandle handle = new TreeTemplateHandle((TreeTemplateHandle)template);
        handle.match(l.subList(from, to));
        return handle;
    }

    /**
     * rowIndex is not used; each row costs its total node count.
     */
    public double scoreRow(int rowIndex, List l, int from, int to) {
        double t = 0.0;
        for (int i = from; i < to; i++)
            t += elemSize(l, i);
        return t;
    }

    public double templateStripeSize(Object o) {
        TreeTemplateHandle handle = (TreeTemplateHandle) o;
        return handle.stripeSize();
    }

    public double templateSize(Object o) {
        TreeTemplateHandle handle = (TreeTemplateHandle) o;
        // With stripe size s, RowTemplate's score for n rows gets 1.2s - n·s; for three rows that
        // is -1.8s, so larger shared templates lower the score.
        return handle.stripeSize() * 1.2;
    }

    /**
     * p goes into the TreeTemplate.RowTemplate value of the returned root node.
     */
    public static TreeNode toTemplate(Object o, int p) {
        return ((TreeTemplateHandle) o).toTemplateNode(p);
    }

    private class TreeTemplateHandle {
        private List m_template;

		public TreeTemplateHandle(List nodeList) {
            // Stores the list as given; from buildTemplate this is a subList view of the input
            // list.
            m_template = nodeList;
		}

        public TreeTemplateHandle(TreeTemplateHandle t) {
            m_template = new ArrayList(t.m_template.size());
            for (int i = 0; i < t.m_template.size(); i++) {
                TreeNode n = (TreeNode) t.m_template.get(i);

                // deep-copy the node (so that next time it is used the dest node will not be touched)
                TreeNode copy = new BasicTreeNode(n);
                m_template.add(copy);
            }
        }

		public void match(List nodeList) {
            List nodeLists = new ArrayList();

            nodeLists.add(m_template);
            nodeLists.add(nodeList);

            // Merges the two node lists into one TreeTemplate, whose nodes replace the current
            // template.
            TemplateInfo ti = TreeTemplate.getTemplateInfo(nodeLists);

            m_template = ((TreeTemplate) ti.template).getTemplateNodes();
		}

        public int stripeSize() {
            int s = 0;
            for (Iterator it = m_template.iterator(); it.hasNext();)
                s += ((TreeNode)it.next()).subTreeSize();
            return s;
        }

        public String toString() {
            return m_template.size() + ":" + m_template.toString();
        }

        public TreeNode toTemplateNode(int p) {
            TreeNode r = new BasicTreeNode(new TreeTemplate.RowTemplate(p));
            // The template nodes themselves become the children, not copies of them.
            r.getChildren().addAll(m_template);
            return r;
        }
    }
}
