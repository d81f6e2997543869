/*
 * Collects sample documents for learning. Each addDoc parses the text into a DOM tree handle with
 * the shared tokenization context, attaches the original text as its source document, and appends
 * the handle in call order.
 */
package com.eldatra.autowrap.nativehelp;

import com.eldatra.autowrap.dom.DomTools;
import com.eldatra.autowrap.dom.DomTreeHandle;
import com.eldatra.learning.document.DefaultElsyDoc;
import com.eldatra.tokenization.impl.TokenizationContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DocList
{
    private List m_domTreeHandles;
    private TokenizationContext m_tokenizationContext;

    public DocList(TokenizationContext a_tokenizationContext) {
        m_domTreeHandles = new ArrayList();
        m_tokenizationContext = a_tokenizationContext;
    }

    public void addDoc(String a_contents) throws IOException {
        DomTreeHandle handle = DomTools.parseDocument(a_contents, m_tokenizationContext);
        handle.setSrcDoc(new DefaultElsyDoc(a_contents,
                                            m_tokenizationContext));
        m_domTreeHandles.add(handle);
    }

    /**
     * Returns the live list, so handles added later are visible to any caller holding it.
     */
    public List getDomTreeHandles() {
        return m_domTreeHandles;
    }
}
