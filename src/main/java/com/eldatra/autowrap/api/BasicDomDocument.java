package com.eldatra.autowrap.api;

import com.eldatra.autowrap.dom.DomTreeHandle;

/**
 * BasicDomDocument is an abstract class which serves as a basic DomDocument.
 * Its only responsibility is to have a basic implementation for the common
 * DomDocument methods.  Subclasses are responsible for building the DomTreeHandle.
 */
public abstract class BasicDomDocument implements DomDocument {
  
  /**
   * Both fields stay null until a subclass calls the matching setter. The getters return whatever
   * was last set, unchecked.
   */
  private String m_documentText;
  private DomTreeHandle m_domTreeHandle;
  
  /* (non-Javadoc)
   * @see com.eldatra.autowrap.api.DomDocument#getDomTreeHandle()
   */
  @Override
  public DomTreeHandle getDomTreeHandle() {
    return m_domTreeHandle;
  }

  /**
   * Sets the document's DomTreeHandle.
   * @param a_domTreeHandle DomTreeHandle to be set.
   */
  protected void setDomTreeHandle(DomTreeHandle a_domTreeHandle) {
    m_domTreeHandle = a_domTreeHandle;
  }
  
  /* (non-Javadoc)
   * @see com.eldatra.autowrap.api.DomDocument#getDocumentText()
   */
  @Override
  public String getDocumentText() {
    return m_documentText;
  }
  
  /**
   * Sets the String representation of the document.
   * @param a_documentText String representation of the document.
   */
  protected void setDocumentText(String a_documentText) {
    m_documentText = a_documentText;
  }
}
