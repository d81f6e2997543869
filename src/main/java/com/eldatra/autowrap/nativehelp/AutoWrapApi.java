package com.eldatra.autowrap.nativehelp;

import com.eldatra.autowrap.list.ExtractedListUtil;
import com.eldatra.autowrap.list.LabeledColumnSparseList;
import com.eldatra.autowrap.list.SparseList;
import com.eldatra.common.persistence.ObjectFactory;
import com.eldatra.common.util.javax.Files;
import com.eldatra.learning.core.common.Pair;
import com.eldatra.other.dom.Nodes;
import com.eldatra.tokenization.impl.TokenizationContext;
import com.eldatra.wrap.agent.Ect;
import com.eldatra.wrap.agent.EctFactory;
import com.eldatra.wrap.agent.Wrapper;
import com.eldatra.wrap.document.main.Document;
import com.eldatra.wrap.document.request.DocumentRequest;
import com.eldatra.wrap.document.request.RequestDeclaration;
import com.eldatra.wrap.extract.ExtractedNode;
import com.eldatra.wrap.extract.Extractor;
import com.eldatra.wrap.extract.FlattenedData;
import com.eldatra.wrap.extract.Idt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.xerces.dom.DocumentImpl;

/**
 * A high level api that provides some core autowrapper functionality.
 * There are methods to read and write from strings as well as processing xml
 * rather than the native DOM.
 */


public class AutoWrapApi {

    /**
     * Set by every extraction and read by flatten(); it stays null until the first extractFromFile
     * or extractFromContents call.
     */
    private Idt m_lastIdt;
    private TokenizationContext m_tokenizationContext;

    public AutoWrapApi(TokenizationContext a_tokenizationContext) {
        m_tokenizationContext = a_tokenizationContext;
    }

    /** Read a document from the given filename.
     */
    private static Document readDocument(String a_filename) throws Exception {
        // The "file:" prefix turns the plain filename into a URL for the request declaration.
        DocumentRequest request = new RequestDeclaration("file:" + a_filename, true).makeRequest();
        return request.getDocument();
    }

    private static Document makeDocument(String a_contents) throws Exception {
        return new Document(a_contents, new DocumentRequest(null), null);
    }

    /** Extract loaded document using given Wrapper
     */
    private void extract(Wrapper a_w, Document a_d) throws Exception {
        m_lastIdt = Extractor.run(a_w, a_d);
    }

    /** Will attempt to build a Wrapper using the given
     * string.
     */
    public Wrapper getWrapperFromEctXmlString(String a_ectXmlString) {
        // The factory registered for Ect is the one cast here, and it builds the Ect from the XML
        // text.
        EctFactory ectFactory = (EctFactory)ObjectFactory.getFactory(Ect.class);
        Object data = ectFactory.buildPersistentDataFromString(a_ectXmlString);
        Wrapper wrapper = new Wrapper();
        wrapper.setId("");
        ((Map)data).put("Wrapper", wrapper);
        // The wrapper was put into the data map under "Wrapper" before this call, so the Ect is
        // built with it present; the data must be a Map for that put to work.
        Ect ect = (Ect)ectFactory.buildObjectCustom(data);
        wrapper.setEct(ect);
        return wrapper;
    }

    /** Extract output of the given Wrapper from the given
        document returning the result as an IDT.

        @return Returns the idt as an xml document
    */
    public String extractFromFile(Wrapper a_w, String a_filename) throws Exception {
        // The result replaces m_lastIdt, so a later flatten() refers to this document.
        Document d = readDocument(a_filename);
        org.w3c.dom.Document xmlDoc = new DocumentImpl();
        extract(a_w, d);
        // The IDT is written under an "idt" root element on a fresh DOM document.
        return Nodes.toString(m_lastIdt.toXmlNode("idt", xmlDoc));
    }

    /** Extract output of the given Wrapper from the given
        document contents returning the result as an IDT.

        @return Returns the idt as an xml document
    */
    public String extractFromContents(Wrapper a_w, String a_contents) throws Exception {
        Document d = makeDocument(a_contents);
        extract(a_w, d);
        org.w3c.dom.Document xmlDoc = new DocumentImpl();
        return Nodes.toString(m_lastIdt.toXmlNode("idt", xmlDoc));
    }

    /** @return The last idt flattened, as an xml string, or null if nothing was extracted
     */
    public String flatten() throws Exception {
        // Only true before any extraction has run on this instance.
        if (m_lastIdt == null) {
            return null;
        }
        else {
            FlattenedData fd = FlattenedData.flatten(m_lastIdt);
            org.w3c.dom.Document xmlDoc = new DocumentImpl();
            return Nodes.toString(fd.toXmlNode("fd", xmlDoc));
        }
    }

    public DocList newDocList() {
        return new DocList(m_tokenizationContext);
    }

    public AutoWrapper buildAutoWrapper(DocList a_docList) throws IOException {
        return AutoWrapper.buildFromDocList(a_docList, m_tokenizationContext);
    }

    public AutoWrapper autoWrapperFromXmlString(String a_awStr) {
        org.w3c.dom.Document doc = Nodes.parse(a_awStr);
        return AutoWrapper.fromXmlNode(doc.getFirstChild(), m_tokenizationContext);
    }

    public String autoWrapperToXmlString(AutoWrapper a_aw) {
        org.w3c.dom.Document xmlDoc = new DocumentImpl();
        return Nodes.toString(a_aw.toXmlNode(xmlDoc));
    }

    public String readFile(String a_filename) throws IOException {
        return Files.contentsAsString(a_filename);
    }

    public boolean isInnerList(Object a_obj) {
        return a_obj instanceof SparseList;
    }

    /**
     * Defaults to APPEND for multiple lists and FIRST_ROW for list and non-list data.
     */
    public FlattenedDataHelper flatten(LabeledColumnSparseList a_sl) throws Exception {
        return flatten(a_sl, FlattenedData.APPEND, FlattenedData.FIRST_ROW);
    }

    /** Flatten the list. This is easier to work with
     * than a natural SparseList types (since it gets flattened)
     */
    public FlattenedDataHelper flatten(LabeledColumnSparseList a_sl, int a_multipleListBehavior, int a_listAndNonListBehavior) throws Exception {
        // first is the root ExtractedNode; the values of the map in second become the helper's
        // column names, in the map's iteration order.
        Pair p  = ExtractedListUtil.toAutoWrapNode(a_sl);
        FlattenedData fd = FlattenedData.flatten((ExtractedNode)p.first, a_multipleListBehavior, a_listAndNonListBehavior);
        return new FlattenedDataHelper(fd, new ArrayList(((Map)p.second).values()));
    }

    /** Return a new empty dom document, useful for building nodes.
     */
    public org.w3c.dom.Document newDOMDocument() {
        return new DocumentImpl();
    }

    public static void main(String[] args) throws Exception {
        TokenizationContext tokenizationContext = TokenizationContext.newInstance("Stalker", "Stalker");
        AutoWrapApi api = new AutoWrapApi(tokenizationContext);

        DocList dl = api.newDocList();

        // Arguments before "-" are training documents and those after it are documents to extract.
        // Without a "-", i ends at args.length and is reset to 0, so every training document is
        // also extracted.
        int i;
        for (i = 0; i < args.length; i++) {
            if (args[i].equals("-")) break;
            dl.addDoc(Files.contentsAsString(args[i]));
        }

        AutoWrapper aw = api.buildAutoWrapper(dl);
        // Round-trips through XML so that extraction uses the wrapper rebuilt from its serialized
        // form.
        String s = api.autoWrapperToXmlString(aw);
        aw = api.autoWrapperFromXmlString(s);

        // Steps over the "-" separator itself.
        if (i < args.length) i++;
        else i = 0;

        for (; i < args.length; i++) {
            LabeledColumnSparseList extracted = aw.getSlots(Files.contentsAsString(args[i]));
            System.out.println("===================================================");
            System.out.println(api.flatten(extracted));
        }
    }
}
