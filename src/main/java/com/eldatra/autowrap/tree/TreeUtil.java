/*
 * Turns parsed trees into abstracted templates, with helpers to print them or convert them to
 * Swing trees. findTemplate walks a tree bottom-up through findTemplate2, and at each node
 * findList looks for a repeating run of children that RowTemplate can fold into one row template.
 * Several of these steps read JVM system properties: minsim sets the similarity threshold,
 * preferinner, noinner and the TemplateComparator choose between two candidate templates, and
 * debug2 turns on tracing. The NodeList overload then merges the per-node templates through
 * TreeTemplate.
 */
package com.eldatra.autowrap.tree;

import com.eldatra.autowrap.common.SimilarityFunction;
import com.eldatra.autowrap.list.ListAlgorithms;
import com.eldatra.autowrap.rowtemplate.RowTemplate;
import com.eldatra.learning.core.common.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class TreeUtil {
    /**
     * Convert a TreeNode to a javax.swing.tree.DefaultMutableTreeNode
     */
    public static DefaultMutableTreeNode toDefaultMutableTreeNode(TreeNode n) {
        DefaultMutableTreeNode tn = new DefaultMutableTreeNode(n, true);
        List children = n.getChildren();
        int len = children.size();
        for(int i = 0; i < len; i++) {
            DefaultMutableTreeNode childTreeNode = toDefaultMutableTreeNode((TreeNode) children.get(i));
            tn.add(childTreeNode);
        }
        return tn;
    }

    /**
     * For debugging convenience.
     * Build a TreeTemplate from two TreeNodes and print the template
     * and the slots for both nodes.
     */
    public static void printTreeTemplate(TreeNode first, TreeNode second) {
        TreeTemplate t = new TreeTemplate();
        List nodeLists = new ArrayList();
        nodeLists.add(Collections.singletonList(first));
        nodeLists.add(Collections.singletonList(second));
        t.addAll(nodeLists);
        System.out.println(t);
        System.out.println("");
        System.out.println(t.getSlots(Collections.singletonList(first)));
        System.out.println("");
        System.out.println(t.getSlots(Collections.singletonList(second)));
    }

    /**
     * Get a string form of a List of TreeNodes.
     */
    public static String nodeListToString(List/*TreeNode*/ nodes) {
        StringBuffer sb = new StringBuffer();
        boolean first = true;
        for(Iterator it = nodes.iterator(); it.hasNext(); ) {
            TreeNode treeNode = (TreeNode) it.next();
            if (!first) sb.append(' ');
            sb.append(((BasicTreeNode) treeNode).subTreeToString());
            first = false;
        }
        return sb.toString();
    }

    /**
     * In findTemplate2, a score above zero makes the second argument the chosen template.
     */
    public static interface TemplateComparator {
        /**
         * Return a score comparing the templates l1 and l2 built from original.
         */
        public int compare(TreeNode l1, TreeNode l2, TreeNode original);
    }

    /**
     * Build a template TreeNode from n, replacing inline lists
     * with row templates.
     */
    public static TreeNode findTemplate(TreeNode n, TemplateComparator tComp) throws IOException {
        return (TreeNode) findTemplate2(n, tComp).first;
    }

    /**
     * The first element of the pair returned is the abstracted template TreeNode.
     * The second element of the pair is a copy of the TreeNode without any
     * list abstraction.
     */
    private static Pair findTemplate2(TreeNode n, TemplateComparator tComp) throws IOException {
        TreeNode out1 = new BasicTreeNode(n.getValue());
        TreeNode out2 = new BasicTreeNode(n.getValue());
        TreeNode out3 = new BasicTreeNode(n.getValue());

        List children = n.getChildren();
        for(Iterator it = children.iterator(); it.hasNext(); ) {
            TreeNode child = (TreeNode) it.next();
            Pair inner = findTemplate2(child, tComp);

            out1.getChildren().add(inner.first);
            out2.getChildren().add(inner.second); // accumulate underlying template
            out3.getChildren().add(inner.second);
        }

        // extract a list template
        ListInfo li1 = findList(out1);
        if (li1 != null) {
            List outChildren = out1.getChildren();
            outChildren.subList(li1.start, li1.end).clear();
            outChildren.add(li1.start, li1.template); // replace the list with the row template
        }

        // extract an underlying list template
        ListInfo li2 = findList(out2);
        if (li2 != null) {
            List outChildren = out2.getChildren();
            outChildren.subList(li2.start, li2.end).clear();
            outChildren.add(li2.start, li2.template); // replace the list with the row template
        }

        // Swapping only happens when both copies yielded a list. preferinner blocks it outright;
        // otherwise noinner forces it, and without noinner the comparator must score above zero.
        if (li1 != null && li2 != null &&
                System.getProperty("preferinner") == null &&
                (System.getProperty("noinner") != null || tComp.compare(out1, out2, n) > 0))
            out1 = out2; // prefer the inner template

        return new Pair(out1, out3);
    }

    /**
     * Templates each node separately, then aligns those templates into one TreeTemplate and
     * returns its first template node.
     */
    public static TreeNode findTemplate(NodeList/*TreeNode*/ nl, TemplateComparator tComp) throws IOException {
        List/*<List<TreeNode>>*/ nodeLists = new ArrayList();
        for(int i = 0; i < nl.size(); i++) {
            TreeNode n = nl.get(i);
            nodeLists.add(Collections.singletonList(findTemplate(n, tComp)));
        }
        TreeTemplate template = new TreeTemplate(true, false);
        template.addAll(nodeLists);
        return (TreeNode) template.getTemplateNodes().get(0);
    }

    /**
     * start is inclusive and end exclusive, as subList(start, end) and the debug print of end-1
     * show.
     */
    public static class ListInfo {
        public int start, end;
        public TreeNode template;
    }

    public static ListInfo findList(TreeNode parent) {
        List cl = parent.getChildren();
        // With fewer than two children no repetition is possible.
        if (cl.size() < 2) return null;

        SimilarityFunction sim = new SimilarityFunction() {
            public double apply(Object list1, Object list2) {
                return TreeTemplate.getCoverage((List) list1, (List) list2);
            }
        };

        double threshold = getMinSim();
        // The +1 means period is positive only when smallestPeriod returns a value of zero or
        // more.
        int period = ListAlgorithms.smallestPeriod(cl, threshold, sim)+1;
        if (period > 0) {
            DefaultTreeRowTemplateParams params = new DefaultTreeRowTemplateParams();
            // The row-length bounds follow the period. Period 3 allows rows of 3 to 5 children,
            // and period 8 allows rows of 8 to 13.
            if (period <= 5) {
                params.setMinRowLen(period);
                params.setMaxRowLen(2*period-1);
            }
            else {
                params.setMinRowLen(period);
                params.setMaxRowLen(period+5);
            }
            RowTemplate.RowTemplateInfo templateInfo = RowTemplate.find(params, cl);
            ListInfo li = new ListInfo();
            // Returns null when RowTemplate found no row template within those bounds.
            if (templateInfo.template == null) return null;
            li.start = templateInfo.start;
            li.end = templateInfo.end;
            li.template = DefaultTreeRowTemplateParams.toTemplate(templateInfo.template, period);
            if (System.getProperty("debug2") != null)
                System.err.println("start=" + li.start + " end=" + (li.end-1));
            List children = li.template.getChildren();
            // A template with an "input" child at its top level, in any letter case, is rejected,
            // so no list is folded here.
            for(int j = 0; j < children.size(); j++) {
                TreeNode child = (TreeNode) children.get(j);
                String val = child.getValue().toString();
                if (val != null && val.equalsIgnoreCase("input")) {
                    return null;
                }
            }
            return li;
        }
        else return null;
    }

    /**
     * Falls back to 0.5 when minsim is unset; a value that does not parse throws
     * NumberFormatException.
     */
    public static double getMinSim() {
        return Double.parseDouble(System.getProperty("minsim", ".5"));
    }

    /**
     * Falls back to 0.65 when rowthresholdratio is unset, and like minsim it throws
     * NumberFormatException on a value that does not parse.
     */
    public static double getRowThresholdRatio() {
        return Double.parseDouble(System.getProperty("rowthresholdratio", ".65"));
    }
}
