/*
 * Wraps one ExtractedList as a CellValue whose toString always gives <List> rather than the list's
 * contents.
 */
package com.eldatra.autowrap.list;

/**
 * A container to segregate each <code>ExtractedList</code> objects.
 *
 */
public class ExtractedListValue implements CellValue {

  private ExtractedList m_list;

  public ExtractedListValue( ExtractedList list ) {
    m_list = list;
  }

  public ExtractedList getExtractedList() {
    return m_list;
  }

  public String toString() {
    return "<List>";
  }

}
