package com.eldatra.autowrap.api;

/**
 * The stripe and slot values found for a string template.
 */
public class StringTemplateResults {

  private String[] m_stripes;
  private String[][] m_slots;
  private boolean m_sws;

  /**
   * The arrays are kept as passed, not copied, so the getters return the caller's own arrays and
   * later changes to them show through.
   */
  public StringTemplateResults(String[] a_stripes, String[][] a_slots, boolean a_sws) {
    m_stripes = a_stripes;
    m_slots = a_slots;
    m_sws = a_sws;
  }

  /**
   * Returns the (Java) array representing the stripes, in order from left to right.
   */
  public String[] getStripeValues() {
    return m_stripes;
  }

  /**
   * Returns the (Java) array representing the slots, in order from left to right.
   * Each value is an array of strings.
   */
  public String[][] getSlotValues() {
    return m_slots;
  }

  /**
   * Does this item start with a stripe or not?
   */
  public boolean startsWithStripe() {
    return m_sws;
  }

  /** Helper method that represent a (Java) array of strings in a delimited format. */
  private String stringArrayAsString(String[] a_str) {
    // A null array prints as "null" and an empty one as nothing. Elements are joined with ", ", so
    // {"a", "b"} gives "a, b".
    StringBuffer sb = new StringBuffer();
    if (a_str != null) {
      for (int i = 0; i < a_str.length; i++) {
        if (i > 0) {
          sb.append(", ");
        }
        sb.append(a_str[i]);
      }
    } else {
      sb.append("null");
    }
    return sb.toString();
  }

  /** Standard stringification implementation. */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("Stripes=[");
    sb.append(stringArrayAsString(m_stripes));
    sb.append("], Slots=[");
    // Each slot prints in its own brackets, e.g. "Slots=[[a, b], [c]]"; a null slot array gives
    // "Slots=[null]".
    if (m_slots != null) {
      for (int i = 0; i < m_slots.length; i++) {
        if (i > 0) {
          sb.append(", ");
        }
        sb.append("[");
        sb.append(stringArrayAsString(m_slots[i]));
        sb.append("]");
      }
    } else {
      sb.append("null");
    }
    sb.append("], startsWithStripe=" + startsWithStripe());
    return sb.toString();
  }
  
}
