package com.eldatra.autowrap.common;

import com.eldatra.learning.core.common.BasicList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a list of lists as a single list with a new flat indexing.
 * The reason is to allow other algorithms to view a list of lists as a single
 * indexed sequence of elements.
 */
public class ConcatList {

  // The list of lists.
  private List m_lists;
  // If true then the last calculation is out of date and must be recalculated.
  private boolean m_needRecalc;

  public ConcatList() {
    m_lists = new ArrayList();
    // Offsets are computed lazily on the next query after add(). Only add() marks them stale, so a
    // sublist whose size changes afterwards keeps its old offsets.
    m_needRecalc = true;
  }

  /**
   * Add a new list to be concatenated at the end of the list of lists.
   */
  public void add(BasicList l) {
    Entry e = new Entry(l);
    m_lists.add(e);
    m_needRecalc = true;
  }

  /**
   * Finds the index of the <code>offset</code>'th element of list <code>l</code>
   * in the new flattened representation.
   * <p>
   * This call is linear in the length of the list as we walk the list
   * of lists to find <code>l</code>.
   */
  public int getFlatIndex(BasicList l, int offset) {
    recalculate();
    // l is matched by identity and must already have been added. Example: with sublists of sizes 3
    // and 2, getFlatIndex(second, 1) is 3 + 1 = 4.
    return findList(l).offset + offset;
  }

  /**
   * Returns the entry of the sublist containing the given flat index.  Null
   * is returned if the flat index is invalid.
   */
  public Entry findEntry(int flatIndex) {
    recalculate();
    Iterator it = m_lists.iterator();
    while (it.hasNext()) {
      Entry entry = (Entry)it.next();
      // Empty sublists never match. An index below 0, or at or past flatSize(), returns null.
      if (flatIndex >= entry.offset && flatIndex < entry.offset + entry.list.size()) {
        return entry;
      }
    }
    return null;
  }

  /**
   * Returns the total number of elements in all the sublists.
   */
  public int flatSize() {
    recalculate();
    if (m_lists.isEmpty()) {
      return 0;
    }
    Entry last = (Entry)m_lists.get(m_lists.size() - 1);
    return last.offset + last.list.size();
  }

  /**
   * Searches for a list in the list of lists, and returns the
   * entry object for this list.  Returns null if no such
   * list has been added to this ConcatList.
   */
  private Entry findList(BasicList l) {
    Iterator it = m_lists.iterator();
    while (it.hasNext()) {
      Entry entry = (Entry)it.next();
      if (entry.list == l) {
        return entry;
      }
    }
    return null;
  }

  /**
   * Recalculates the offsets of each of the lists.
   */
  private void recalculate() {
    if (!m_needRecalc) {
      return;
    }
    int offset = 0;
    Iterator it = m_lists.iterator();
    while (it.hasNext()) {
      Entry entry = (Entry)it.next();
      // Each offset is the sum of the sizes before it: sizes 3, 0 and 2 give offsets 0, 3 and 3.
      entry.offset = offset;
      offset += entry.list.size();
    }
    m_needRecalc = false;
  }

  public static class Entry {

    // The flat index of the first element of the sublist.
    private int offset;
    // The sublist in this offset position.
    private BasicList list;

    public Entry(BasicList l) {
      list = l;
    }

    public BasicList getList() {
      return list;
    }

    /**
     * Gets the local offset of this list corresponding to the flat offset.
     */
    public int getLocalOffset(int flatIndex) {
      // With offset 3, flat index 4 maps to local index 1.
      return flatIndex - offset;
    }

  }

}
