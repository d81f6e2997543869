/*
 * Parses HTML pages into DomTreeHandle trees, learns one TreeNode template shared by a set of
 * those trees, and pulls each document's slot values out into a sparse labeled-column list. The
 * template search ranks candidate subtrees with ContentEval, which scores each by its size and the
 * number of slot nodes it yields on a document. Slot maps can also be turned into a nested
 * labeled-column list whose cells hold source tokens, with the nearest common ancestor DOM node
 * kept on each list. learnRules turns a labeled list into markup, asks the rule-search API for an
 * extraction node and wraps it in an Ect only when every rule is present, and extract runs that
 * Ect over each document's raw source text.
 */
package com.eldatra.autowrap.dom;

import com.eldatra.autowrap.common.UniqueIdReducer;
import com.eldatra.autowrap.list.BasicExtractedList;
import com.eldatra.autowrap.list.BasicLabeledColumnSparseList;
import com.eldatra.autowrap.list.ExtractedListUtil;
import com.eldatra.autowrap.list.LabeledColumnExtractedList;
import com.eldatra.autowrap.list.LabeledColumnSparseList;
import com.eldatra.autowrap.list.LiteralValue;
import com.eldatra.autowrap.tree.TreeNode;
import com.eldatra.autowrap.tree.TreeTemplate;
import com.eldatra.autowrap.tree.TreeUtil;
import com.eldatra.common.util.javax.Files;
import com.eldatra.learning.core.common.BasicList;
import com.eldatra.learning.core.common.Pair;
import com.eldatra.learning.document.DefaultElsyDoc;
import com.eldatra.learning.laststretch.rulesearch.Api;
import com.eldatra.learning.stalker.markup.EctMarkup;
import com.eldatra.tokenization.api.MatchableToken;
import com.eldatra.tokenization.impl.TokenizationContext;
import com.eldatra.wrap.agent.Ect;
import com.eldatra.wrap.agent.ExtractionNode;
import com.eldatra.wrap.agent.Wrapper;
import com.eldatra.wrap.document.main.Document;
import com.eldatra.wrap.document.request.DocumentRequest;
import com.eldatra.wrap.extract.Extractor;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.htmlparser.Parser;
import org.htmlparser.util.NodeList;

public class DomTools {

    /** Parse html into a dom tree handle, keeping the source document
     *
     * @param tokenizationContext
     */
    public static DomTreeHandle parseDocument(String html, TokenizationContext tokenizationContext) {
        // Any parse failure, checked or not, is rethrown wrapped in a RuntimeException, so callers
        // need no throws clause.
        try {
            Parser p = Parser.createParser(html, null);
            NodeList nl = p.parse(null);

            DomTreeHandle h = new DomTreeHandle(nl, tokenizationContext);
            // The source document must be attached here, because getSrcTokens, getSrcFromTo and
            // getSrcContents all read it and the constructor does not set it.
            h.setSrcDoc(new DefaultElsyDoc(html, tokenizationContext));
            return h;
        } catch(Exception e) {
            throw new RuntimeException(e);
        }
    }


    /** Map to LabeledColumnExtractedList
     */
    public static LabeledColumnExtractedList slotsToExtractedList(DomTreeHandle document, List maps) {
        // The new list is built over the handle's token list, the same one getDocument returns.
        BasicExtractedList out = new BasicExtractedList(document.getDocument());
        slotsToExtractedList(document, maps, out);
        return out;
    }


    /**
     * Each map in maps is one row, counted up by the loop's update clause. Each entry maps a label
     * either to a nested List, filled recursively into the inner list at (row, label), or to a
     * tree NodeList whose source tokens become the cell. The enclosing node of every cell, nested
     * lists included, is folded into one ancestor and stored as out's user object, which is how
     * the caller one level up reads it back.
     */
    public static void slotsToExtractedList(DomTreeHandle document, List maps, BasicExtractedList out) {
        List list = new ArrayList();
        int row = 0;

        DomTreeNode enclosingNode = null;

        for (Iterator it = maps.iterator(); it.hasNext(); row++) {
            Map map = (Map) it.next();

             for (Iterator it2 = map.entrySet().iterator(); it2.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it2.next();

                Comparable label = (Comparable) entry.getKey();
                Object obj = entry.getValue();
                DomTreeNode innerEnclosingNode = null;
                if (obj instanceof List) {
                    BasicExtractedList inner = out.getInnerList(row, label);
                    slotsToExtractedList(document, (List) obj, inner);
                    // Reads the ancestor that the recursive call stored on the inner list just
                    // before returning.
                    innerEnclosingNode = (DomTreeNode) inner.getUserObject();
                } else {
                    // Any value that is not a List must be a tree NodeList, or this cast throws;
                    // getSrcTokens returns null when none of its nodes has a source position.
                    LiteralValue value = new LiteralValue(document.getSrcTokens((com.eldatra.autowrap.tree.NodeList) obj));
                    out.setCell(row, label, value);
                    innerEnclosingNode = enclosingNode((com.eldatra.autowrap.tree.NodeList) obj);
                }

                // Folds this cell's node into the running ancestor, which is null before the first
                // cell of the first row.
                enclosingNode = DomTreeNode.nearestCommonAncestor(enclosingNode, innerEnclosingNode);
            }
        }

        out.setUserObject(enclosingNode);
    }


    /**
     * Folds nearestCommonAncestor over the list from a null start; an empty list returns null.
     */
    public static DomTreeNode enclosingNode(com.eldatra.autowrap.tree.NodeList l) {
        DomTreeNode n = null;
        for (int i = 0; i < l.size(); i++) {
            n = DomTreeNode.nearestCommonAncestor(n, (DomTreeNode)l.get(i));
        }

        return n;
    }


    /**
     * Compares two candidate templates by matching each against the same document and weighing its
     * subtree size against the slot nodes it leaves.
     */
    public static class ContentEval implements TreeUtil.TemplateComparator {

        @Override
        public int compare(TreeNode t1, TreeNode t2, TreeNode doc) {
            // Setting the system property debug.1 prints both candidate subtrees before scoring.
            if (System.getProperty("debug.1") != null) {
                System.out.println("t1=" + t1.subTreeToString());
                System.out.println("t2=" + t2.subTreeToString());
            }

            NodeListToBasicList cellXfrm = new NodeListToBasicList();
            BasicLabeledColumnSparseList s1 = new BasicLabeledColumnSparseList(cellXfrm);
            TreeTemplate.MatchInfo mi1 = TreeTemplate.getSlots(Collections.singletonList(t1),
                    Collections.singletonList(doc), true, s1, 0);

            BasicLabeledColumnSparseList s2 = new BasicLabeledColumnSparseList(cellXfrm);
            TreeTemplate.MatchInfo mi2 = TreeTemplate.getSlots(Collections.singletonList(t2),
                    Collections.singletonList(doc), true, s2, 0);

            // Size is weighted by 1.2 with integer division, e.g. size 10 with 3 slot nodes gives
            // 12 + 3 = 15, while size 8 with 8 slot nodes gives 96 / 10 = 9, plus 8, for 17, so
            // compare returns 15 - 17 = -2.
            int score1 = t1.subTreeSize() * 12 / 10 + mi1.slotNodeCount;
            int score2 = t2.subTreeSize() * 12 / 10 + mi2.slotNodeCount;

            return score1 - score2;
        }
    }


    /**
     * Keeps the order of domTrees, so index i here matches position i in the caller's list; every
     * element must be a DomTreeHandle.
     */
    private static com.eldatra.autowrap.tree.NodeList rootNodes(List domTrees) {
        com.eldatra.autowrap.tree.NodeList rootTreeNodes = new com.eldatra.autowrap.tree.NodeList();
        for (Iterator it = domTrees.iterator(); it.hasNext(); ) {
            DomTreeHandle domTreeHandle = (DomTreeHandle) it.next();

            TreeNode tn = (TreeNode) domTreeHandle.getRoot();
            rootTreeNodes.add(tn);
        }

        return rootTreeNodes;
    }


    public static TreeNode buildTemplate(List domTrees) throws IOException {
        com.eldatra.autowrap.tree.NodeList rootTreeNodes = rootNodes(domTrees);

        // build template to extract data from documents in the list
        return TreeUtil.findTemplate(rootTreeNodes, new ContentEval());
    }


    /**
     * Matches the template's children against the document root's children, passing 0 as the final
     * argument.
     */
    public static BasicLabeledColumnSparseList extractSlots(DomTreeHandle dth, TreeNode template) {
        NodeListToBasicList cellXfrm = new NodeListToBasicList();
        BasicLabeledColumnSparseList out = new BasicLabeledColumnSparseList(cellXfrm);
        TreeTemplate.getSlots(template.getChildren(), dth.getRoot().getChildren(), true, out, 0);
        return out;
    }


    /**
     * All documents are matched into one shared list, each passing its own index in domTrees as
     * the final argument to getSlots.
     */
    public static BasicLabeledColumnSparseList extractSlots(List domTrees, TreeNode template) {
        com.eldatra.autowrap.tree.NodeList rootTreeNodes = rootNodes(domTrees);

        NodeListToBasicList cellXfrm = new NodeListToBasicList();
        BasicLabeledColumnSparseList all = new BasicLabeledColumnSparseList(cellXfrm);

        for (int i = 0; i < rootTreeNodes.size(); i++) {
            TreeNode tn = rootTreeNodes.get(i);

            TreeTemplate.getSlots(template.getChildren(), tn.getChildren(), true, all, i);
        }

        return all;
    }


    /**
     * The template is learned from the same documents it is then applied to.
     */
    public static BasicLabeledColumnSparseList getSlots(List domTrees) throws IOException {
        TreeNode template = buildTemplate(domTrees);
        return extractSlots(domTrees, template);
    }


    /**
     * Wraps tree NodeList cells in a NodeListWrapper as they are stored; every other value passes
     * through unchanged.
     */
    public static class NodeListToBasicList implements BasicLabeledColumnSparseList.CellXfrm {

        @Override
        public Object setObject(Object in) {
            if (in instanceof com.eldatra.autowrap.tree.NodeList) {
                return new NodeListWrapper((com.eldatra.autowrap.tree.NodeList) in);
            } else {
                return in;
            }
        }
    }


    /**
     * Prints each token of the handle's token list on its own line.
     */
    public static void printTokens(DomTreeHandle domTree) {
        BasicList doc = domTree.getDocument();
        for (int i = 0; i < doc.size(); i++) {
            MatchableToken token = (MatchableToken) doc.get(i);
            System.out.println(token);
        }
    }

    
    /**
     * Reads files filename[from] up to but not including filename[to] as UTF-8; from >= to yields
     * an empty list.
     */
    public static List parseDocuments(String[] filename, int from, int to, TokenizationContext tokenizationContext) throws IOException {
        List domTrees = new ArrayList();
        for (int i = from; i < to; i++) {
            String contents = Files.contentsAsString(filename[i], "UTF-8");
            domTrees.add(parseDocument(contents, tokenizationContext));
        }

        return domTrees;
    }


    /**
     * The template tree is written with Java serialization, so every object reachable from it must
     * be serializable.
     */
    public static void buildAndSaveTemplate(String templateFn, List docs) throws Exception {
         TreeNode template = buildTemplate(docs);

        try (FileOutputStream ostream = new FileOutputStream(templateFn)) {
            ObjectOutputStream p = new ObjectOutputStream(ostream);
            p.writeObject(template);
        }
    }


    /**
     * Expects the file to hold one TreeNode as written by buildAndSaveTemplate; docs must be
     * DomTreeHandles.
     */
    public static BasicLabeledColumnSparseList loadAndExtract(String templateFn, List docs) throws Exception {
        TreeNode template;
        try (FileInputStream istream = new FileInputStream(templateFn)) {
            ObjectInputStream p = new ObjectInputStream(istream);
            template = (TreeNode) p.readObject();
        }

        return extractSlots(docs, template);
    }


    /**
     * Uses a fresh UniqueIdReducer for this call.
     */
    public static Ect learnRules(TokenizationContext tokenizationContext, List docs, LabeledColumnSparseList l, Map items) throws Exception {
        UniqueIdReducer uir = new UniqueIdReducer();  

        return learnRules(tokenizationContext, docs, l, items, uir);
    }


    /**
     * @return null if the learned rules are incomplete
     */
    public static Ect learnRules(TokenizationContext tokenizationContext, List docs, LabeledColumnSparseList l, Map items, UniqueIdReducer uir) throws Exception {
        // First builds markup with nested lists; if that yields no node or an incomplete one, it
        // rebuilds the list hierarchy and retries with flattened markup.
        EctMarkup em = ExtractedListUtil.toMarkup(tokenizationContext, l, docs, items, uir);
        em.computeMarkups();
        Pair p = Api.buildExtractionNode(tokenizationContext, "AB", em, null);
        // The rule-search result carries the extraction node in its second element.
        ExtractionNode exNode = (ExtractionNode) p.second;
        if (exNode == null || !isCompleteNode(exNode)) {
            // retry without nested lists when a selected column sits in a multi-level list
            ExtractedListUtil.ListHierarchy h = new ExtractedListUtil.ListHierarchy();
            ExtractedListUtil.makeListHierarchy(h, h.getRoot(), l, uir);
            // The retry runs only when a selected column lies in a multi-level list; otherwise the
            // incomplete result falls through to the null return.
            if (h.containsSelectedColInMultiLevelList(items)) {
                em = ExtractedListUtil.toMarkupWithNoNestedList(tokenizationContext, l, docs, items, uir, h);
                em.computeMarkups();
                p = Api.buildExtractionNode(tokenizationContext, "AB", em, null);
                exNode = (ExtractionNode) p.second;
            }

            if (exNode == null || !isCompleteNode(exNode)) {
                return null;
            }
        }

        return new Ect("AutoEct", exNode);
    }


    /**
     * One Wrapper, set up with the Ect and tokenizer id, is reused for every document. Each
     * handle's raw HTML is re-read from its source document, so setSrcDoc must have been called on
     * it.
     */
    public static void extract(List docs, Ect ect, String tokenizerId) throws Exception {
        Wrapper wrapper = new Wrapper();
        wrapper.setEct(ect);
        wrapper.setTokenizerId(tokenizerId);
        for (Iterator it = docs.iterator(); it.hasNext(); ) {
            DomTreeHandle handle = (DomTreeHandle) it.next();
            String contents = handle.getSrcContents();
            Document doc = new Document(contents, new DocumentRequest(null), null);
            Extractor.run(wrapper, doc);
        }
    }


    /**
     * A non-leaf node needs both an item rule and an iteration rule that are non-null and
     * non-empty, and a leaf node needs a non-empty item rule. The non-leaf loop starts at index 1,
     * so the first non-leaf name is not checked.
     */
    private static boolean isCompleteNode(ExtractionNode a_node) {
        List nonLeafNames = a_node.getNonLeafNodeNames();
        List leafNames = a_node.getLeafNodeNames();
        for (int i = 1; i < nonLeafNames.size(); i++) {
            ExtractionNode node = a_node.getNonLeafNode(nonLeafNames.get(i).toString());
            String eRule = node.getItemRule();
            String iRule = node.getIterationRule();
            if (eRule == null || eRule.equals("") || iRule == null || iRule.equals("")) {
                return false;
            }
        }

        for (int i = 0; i < leafNames.size(); i++) {
            ExtractionNode node = a_node.getLeafNode(leafNames.get(i).toString());
            String rule = node.getItemRule();
            if (rule == null || rule.equals("")) {
                return false;
            }
        }

        return true;
     }
}
