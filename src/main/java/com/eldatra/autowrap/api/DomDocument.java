package com.eldatra.autowrap.api;

import com.eldatra.autowrap.dom.DomTreeHandle;

/**
 * DomDocument serves as a container for a parsed HTML document.  This document
 * is represented internally as a DomTreeHandle.
 */
public interface DomDocument {

  /**
   * Gets a handle to the DOM Tree representation of the document.
   * @return DOM Tree representation of the document.
   */
  public abstract DomTreeHandle getDomTreeHandle();

  /**
   * Gets a String representation of this document.
   * @return String representation of this document.
   */
  public abstract String getDocumentText();

}
