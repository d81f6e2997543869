/*
 * Learns an extraction template from sample documents and turns the columns a user marks into
 * extraction rules. buildFromDocList builds the template from the DocList's parsed handles and
 * extracts their slots at once. fromXmlNode restores only the template, with an empty DocList.
 * getSlots applies the template to a new document. markColumn, unmarkColumn and toggleColumn edit
 * the label-keyed set of marked columns. getEct passes those columns, with the documents, slots
 * and a shared UniqueIdReducer, to DomTools.learnRules. toXmlNode stores the template alone, so
 * marked columns, documents and reducer state do not survive a round trip through XML.
 */
package com.eldatra.autowrap.nativehelp;

import com.eldatra.autowrap.common.UniqueIdReducer;
import com.eldatra.autowrap.dom.DomTools;
import com.eldatra.autowrap.dom.DomTreeHandle;
import com.eldatra.autowrap.list.ExtractedListUtil;
import com.eldatra.autowrap.list.LabeledColumnSparseList;
import com.eldatra.autowrap.list.SparseList;
import com.eldatra.autowrap.tree.TreeNode;
import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.util.javax.Files;
import com.eldatra.common.util.javax.Serializables;
import com.eldatra.common.util.misc.EncodeUtil;
import com.eldatra.tokenization.impl.TokenizationContext;
import com.eldatra.tokenization.utils.TokenizationUtils;
import com.eldatra.wrap.agent.Ect;
import com.eldatra.wrap.agent.Wrapper;
import com.eldatra.wrap.extract.core.PositionMatcher;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The main class that encapsulates autowrapper active state from user to
 * the dom type {@link DomTools}, wrapper and other autowrapper stuff.
 */

public class AutoWrapper {

    // the classes of a template's tree, the only ones read back from XML
    private static final ObjectInputFilter TEMPLATE_CLASSES = ObjectInputFilter.Config.createFilter(
        "com.eldatra.autowrap.tree.BasicTreeNode;com.eldatra.autowrap.tree.TreeTemplate$RowTemplate;"
        + "com.eldatra.autowrap.dom.DomTreeNode$*;java.util.ArrayList;java.lang.Object;!*");

    /**
     * Template tree built from the sample documents or read back from XML; getSlots, getEct and
     * toXmlNode all read it.
     */
    private TreeNode m_template;
    private DocList m_docList;
    /**
     * Filled eagerly by buildFromDocList, left null by fromXmlNode and then filled on the first
     * getEct call, and never refreshed afterwards, so documents added later are not in it.
     */
    private LabeledColumnSparseList m_labeledColumnSparseList;
    private Map m_items; //column_label => ItemInfo
    private TokenizationContext m_tokenizationContext;
    /**
     * The same reducer instance goes to every learnRules call and to getColumnLabel, so any state
     * it keeps is shared between them.
     */
    private UniqueIdReducer m_uir = new UniqueIdReducer();
    /**
     * Document name to index, with the index held as a String; null until setDocOrders is called.
     */
    private Map m_docOrder;

    private AutoWrapper(TokenizationContext a_tokenizationContext) {
        // A TreeMap, so column labels must be mutually comparable and are kept in sorted order.
        m_items = new TreeMap();
        m_tokenizationContext = a_tokenizationContext;
    }

    /** Extract data using this wrapper and return a LabeledColumnSparseList
     */
    public LabeledColumnSparseList getSlots(String a_contents) throws IOException {
        DomTreeHandle dth = DomTools.parseDocument(a_contents, m_tokenizationContext);
        return DomTools.extractSlots(dth, m_template);
    }

    /**
     * Replaces any ItemInfo already held for the label with a fresh one.
     */
    public void markColumn(Comparable a_columnLabel) {
        m_items.put(a_columnLabel, new ExtractedListUtil.ItemInfo(a_columnLabel));
    }

    public void unmarkColumn(Comparable a_columnLabel) {
        m_items.remove(a_columnLabel);
    }

    public void toggleColumn(Comparable a_columnLabel) {
        if (m_items.containsKey(a_columnLabel)) unmarkColumn(a_columnLabel);
        else markColumn(a_columnLabel);
    }

    public Wrapper getWrapper() throws Exception {
        Wrapper wrapper = new Wrapper();
        wrapper.setId("");
        wrapper.setEct(getEct());
        return wrapper;
    }

    /**
     * Every call relearns the rules from the columns marked now; only the slot extraction is
     * cached.
     */
    public Ect getEct() throws Exception {
        List docs = m_docList.getDomTreeHandles();

        if (m_labeledColumnSparseList == null) {
            m_labeledColumnSparseList = DomTools.extractSlots(docs, m_template);
        }

        // Registers the end-of-parent matcher under "$" for every available tokenizer, on each
        // call, before learning.
        PositionMatcher m = PositionMatcher.getEndOfParentInstance();
        TokenizationUtils.registerMatcherForAllAvailableTokenizers("$", m);

        return DomTools.learnRules(m_tokenizationContext, docs, m_labeledColumnSparseList,
                                   m_items, m_uir);
    }

    public String getColumnLabel(Comparable a_label) {
        return m_uir.getAsSpreadsheetColumnLabel(a_label);
    }

    public Node toXmlNode(Document a_xmlDoc) {
        Element el = a_xmlDoc.createElement("AutoWrapperTemplate");
        // The template must be Serializable or this cast fails; its bytes are stored
        // Base64-encoded as the element's only text.
        byte []bytes = Serializables.toByteArray((Serializable)m_template);
        String base64 = EncodeUtil.encodeBase64(bytes);
        el.appendChild(a_xmlDoc.createTextNode(base64));
        return el;
    }

    public static AutoWrapper buildFromDocList(DocList a_docList,
                                               TokenizationContext a_tokenizationContext) throws IOException {
        AutoWrapper aw = new AutoWrapper(a_tokenizationContext);
        aw.m_template = DomTools.buildTemplate(a_docList.getDomTreeHandles());
        aw.m_docList = a_docList;

        List docs = aw.m_docList.getDomTreeHandles();
        aw.m_labeledColumnSparseList = DomTools.extractSlots(docs, aw.m_template);
        return aw;
    }

    public static AutoWrapper fromXmlNode(Node a_n, TokenizationContext a_tokenizationContext) {
        // Any other node yields null; the element's first child must be the Base64 text node
        // written by toXmlNode.
        if (a_n.getNodeType() == Node.ELEMENT_NODE && a_n.getNodeName().equals("AutoWrapperTemplate")) {
            String base64 = a_n.getFirstChild().getNodeValue();
            byte []bytes = EncodeUtil.decodeBase64ToBytes(base64);
            AutoWrapper aw = new AutoWrapper(a_tokenizationContext);
            // TEMPLATE_CLASSES admits only the listed tree classes plus ArrayList and Object, and
            // its trailing !* rejects every other class.
            aw.m_template = (TreeNode)Serializables.fromByteArray(bytes, TEMPLATE_CLASSES);
            // With no documents here, getEct learns from an empty handle list unless documents are
            // first added through getDocList.
            aw.m_docList = new DocList(a_tokenizationContext);
            return aw;
        }
        return null;
    }


    /**
     * Values must be decimal strings; a missing name, or a map never set, raises
     * FetchRuntimeException. Example: an entry "b.html" -> "2" returns 2.
     */
    public int getDocIndex(String a_docName) {
        if (m_docOrder != null && m_docOrder.get(a_docName) != null) {
            return Integer.parseInt((String) m_docOrder.get(a_docName));
        } else
            throw new FetchRuntimeException(
                    "There is no document named '" + a_docName + "'");
    }
    /**
     * Installs a new map instead of clearing the old one, so a map obtained earlier from
     * getMarkedColumn keeps its entries.
     */
    public void clearMarkedColumn() {
        m_items = new TreeMap();
    }

    public LabeledColumnSparseList getLabeledColumnSparseList() {
        return m_labeledColumnSparseList;
    }

    public Map getMarkedColumn() {
        return m_items;
    }

    /**
     * Keeps the caller's map itself, so changes made through either side are seen by both.
     */
    public void setMarkedColumn(Map a_markedCol) {
        m_items = a_markedCol;
    }

    public TokenizationContext getTokenizationContext() {
        return m_tokenizationContext;
    }

    public DocList getDocList() {
        return m_docList;
    }

    public TreeNode getTemplate() {
        return m_template;
    }

    public void setDocOrders(Map a_docOrder) {
        m_docOrder = a_docOrder;
    }

    /**
     * Learns from every file named, then runs each file back through the template and prints each
     * list after inner lists are unioned.
     */
    public static void main(String []args) throws Exception {
        TokenizationContext tokenizationContext = TokenizationContext.newInstance("Stalker", "Stalker");

        DocList dl = new DocList(tokenizationContext);
        for (int i = 0; i < args.length; i++) {
            dl.addDoc(Files.contentsAsString(args[i]));
        }

        AutoWrapper aw = AutoWrapper.buildFromDocList(dl, tokenizationContext);

        for (int i = 0; i < args.length; i++) {
            LabeledColumnSparseList extracted = aw.getSlots(Files.contentsAsString(args[i]));
            LabeledColumnSparseList unioned = ExtractedListUtil.unionInnerLists(extracted);
            List all = ExtractedListUtil.allLists(unioned);
            for (Iterator it = all.iterator(); it.hasNext(); ) {
                SparseList aList = (SparseList)it.next();
                System.out.println(aList.toDataString());
            }
        }
    }
}
