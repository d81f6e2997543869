package com.eldatra.autowrap.list;

import com.eldatra.autowrap.common.MatchFunction;
import com.eldatra.autowrap.common.SimilarityFunction;
import com.eldatra.autowrap.common.TemplateInfo;
import com.eldatra.autowrap.tree.TreeTemplate;
import com.eldatra.learning.agent.template.RowTemplate;
import com.eldatra.learning.core.common.BasicList;
import com.eldatra.learning.core.common.IntPair;
import com.eldatra.learning.core.common.ListWrapper;
import com.eldatra.learning.core.common.MapToInt;
import com.eldatra.learning.core.common.Pair;
import com.eldatra.learning.core.stdalgo.longestcommonsequence.LCS;
import com.eldatra.learning.core.stdalgo.suffixtree.SuffixTree;
import com.eldatra.learning.core.template.Template;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ListAlgorithms {

  // this identifies all the Lists in the token stream and compresses
  // them into their own extracted lists.
  public static List findLists(BasicList tokens, int rowLength, int separatorLength,
                               Object extractedListUserObject, List out) throws IOException {
    List compressedTokens = new ArrayList();
    SuffixTree t = new SuffixTree(tokens.toList());
    int i;
    // Only the first max(size/10, 10) positions, capped at size, may start a list. With 500 tokens
    // that is 50; the rest is copied as is.
    for (i = 0; i < Math.min(tokens.size(), Math.max(tokens.size()/10, 10)); i++) {
      Pair p = t.longestRepeatingSequence(i, rowLength);
      if (p != null) {
        List rowData = (List)p.second;
        RowTemplate rt = new RowTemplate(tokens, rowData);
        if (rt.getCoverage() > coverageThreshold()) {
          // we have a list!
          compressedTokens.addAll(rt.getTemplate().getLCS().toList());
          ExtractedList el = slotsToExtractedList(tokens, rt.getData());
          el.setUserObject(extractedListUserObject);
          out.add(el);
          // i jumps to the largest position in p.second, and the loop's i++ resumes after it.
          i = ((Integer)Collections.max((List)p.second)).intValue();
        } else {
          // this wasn't a list, keep the token just like everyone else
          compressedTokens.add(tokens.get(i));
        }
      } else {
        // there is no longest repeating sequence, just keep the token
        compressedTokens.add(tokens.get(i));
      }
    }
    // just keep everything after this point
    for ( ; i < tokens.size(); i++) {
      compressedTokens.add(tokens.get(i));
    }
    return compressedTokens;
  }

  public static class ListInfo {
    public int start;
    public int rowLength;
    public int rowCount;
    public ListInfo(int s, int l, int r) {
      start = s;
      rowLength = l;
      rowCount = r;
    }
    public String toString() {
      return start + ", " + rowLength + " -> " + rowCount;
    }
  }

  // brute force search: a list needs more than one row and a row length
  // of at most 20.  Positions covered by lists already found are recorded
  // with their expected row counts, and a candidate there is only reported
  // if it repeats more often than expected.
  public static List allRepeatingSubsequences(BasicList tokens) {
    // first, find all repeating sequences
    int s = tokens.size();
    List lists = new ArrayList();
    MapToInt expectedRows = new MapToInt(HashMap.class, 0); // [int, int] -> int

    // just do it the brute force way for now
    for (int i = 0; i < s; i++) {
      // Row lengths run from 1 up to 20, or up to the tokens left.
      for (int j = 1; j <= Math.min(s - i, 20); j++) {
        IntPair ij = new IntPair(i, j);
        int expected = expectedRows.get(ij);
        int r = repeatingSubsequence(tokens, i, j);
        // Only report when the count beats what an earlier list already implies here.
        if (r > 1 && r > expected) {
          lists.add(new ListInfo(i, j, r));
          // find all the sub offsets that we can skip here
          for (int k = 0; k < r; k++) {
            // Row start k still has r-k rows ahead of it, and offsets inside that row have one
            // fewer. Example: i=0, j=3, r=4 gives position 3 expecting 3 rows and position 4
            // expecting 2.
            addExpected(expectedRows, i + k*j, j, r - k);
            for (int l = 1; l < j; l++) {
              addExpected(expectedRows, i + k*j + l, j, r - k - 1);
            }
          }
          // examine the lists inside the repeating row
          examineSubLists(expectedRows, tokens.subList(i, i + j), i, j, r);
        }
        // if we're being lazy, skip past the list found here
        if (System.getProperty("greedy") != null && r > 1 && r > expected) {
          // Together with the loop's i++, the scan resumes at i + j*r.
          i += j*r - 1;
          break;
        }
      }
    }
    return lists;
  }

  /**
   * Finds the lists inside the first row and expects them again in rows 1 to rows-1. Row 0 is left
   * out so its inner lists are still reported once by the outer scan.
   */
  static private void examineSubLists(MapToInt expectedRows, BasicList subListTokens,
                                      int start, int rowLen, int rows) {
    List subLists = allRepeatingSubsequences(subListTokens);
    for (Iterator it = subLists.iterator(); it.hasNext();) {
      ListInfo listInfo = (ListInfo)it.next();
      for (int i = 1; i < rows; i++) {
        addExpected(expectedRows, start + i*rowLen + listInfo.start,
                    listInfo.rowLength, listInfo.rowCount);
      }
    }
  }

  static private void addExpected(MapToInt expectedRows, int start, int len, int rows) {
    // Example: rows=6, len=2 puts (start,2)->6, (start,4)->3, (start,6)->2. Later puts overwrite
    // earlier ones.
    for (int k = 1; k <= rows/2; k++) {
      // rows of length len also form rows/k rows of length len*k
      expectedRows.put(new IntPair(start, len*k), rows/k);
    }
  }

  // the number of times this sequence repeats itself (with threshold,
  // and where repetition can be noisy)
  public static int repeatingSubsequence(BasicList tokens, int start, int len) {
    // if len <= 0, we will probably die
    BasicList p = tokens.subList(start, start+len);
    // Always at least 1, the pattern itself. Example with len 4 and threshold .5: an LCS of 3
    // spread over 5 tokens passes both checks (3/4 and 3/5), and the next row starts 5 tokens
    // later.
    int r = 1;
    int rowStart = start + len;
    while (rowStart < tokens.size()) {
      BasicList rest = tokens.subList(rowStart, tokens.size());
      List lcs = LCS.algD(rest.toList(), p.toList());
      if ((double)lcs.size()/(double)len < coverageThreshold()) {
        // LCS is too small
        break;
      }
      int[] idx = leftSubSequenceIndices(rest, new ListWrapper(lcs));
      if ((double)lcs.size()/(double)(idx[idx.length-1]+1) < coverageThreshold()) {
        // need contiguous rows
        break;
      }
      rowStart += idx[idx.length-1]+1;
      r++;
    }
    return r;
  }
  public static double coverageThreshold() {
    // Read on every call, so it can be changed while running. A non-numeric value throws
    // NumberFormatException.
    return Double.parseDouble(System.getProperty("coverageThreshold",
                                                 ".5"));
  }

  public static ExtractedList slotsToExtractedList(BasicList doc, List slots) {
    BasicExtractedList el = new BasicExtractedList(doc);
    int r = 0;
    // A null slot still uses up a row number, leaving that row empty.
    for (Iterator it = slots.iterator(); it.hasNext(); r++) {
      Template.BandedList bl = (Template.BandedList)it.next();
      if (bl != null) {
        for (int c = 0; c < bl.size(); c++) {
          el.setCell(r, new Integer(c), new LiteralValue(bl.get(c)));
        }
      } else {
        System.err.println("Failed to extract!");
      }
    }
    return el;
  }

  // returns the leftmost indices in l at which the elements of s occur
  // in order, or null if s is not a subsequence of l
  public static int[] leftSubSequenceIndices(BasicList l, BasicList s) {
    // greedy match l to s
    int[] idx = new int[s.size()];
    int si = 0;
    int li = 0;
    for ( ; li < l.size() && si < s.size(); li++) {
      if (s.get(si).equals(l.get(li))) {
        idx[si] = li;
        si++;
      }
    }
    if (si < s.size()) {
      return null;
    } else {
      return idx;
    }
  }

  // returns the rightmost indices in l at which the elements of s occur
  // in order, or null if s is not a subsequence of l
  public static int[] rightSubSequenceIndices(BasicList l, BasicList s) {
    int[] idx = new int[s.size()];
    int li = l.size() - 1;
    int si = s.size() - 1;
    while (li >= 0 && si >= 0) {
      if (s.get(si).equals(l.get(li))) {
        idx[si] = li;
        si--;
      }
      li--;
    }
    if (si >= 0) {
      return null;
    } else {
      return idx;
    }
  }

  public static class ElementPointer {
    public BasicList list;
    public int index;
    private int m_id;
    public ElementPointer(BasicList l, int i, int id) {
      list = l;
      index = i;
      m_id = id;
    }
    public String toString() {
      // Prints only the id, 0 or 1.
      return Integer.toString(m_id);
    }
  }

  // returns pointers to all elements equal to the element at i0 (id 0)
  // or to the element at i1 (id 1)
  public static List mapList(BasicList list, int i0, int i1) {
    List map = new ArrayList();
    Object o1 = list.get(i0);
    Object o2 = list.get(i1);
    for (int i = 0; i < list.size(); i++) {
      if (list.get(i).equals(o1)) {
        map.add(new ElementPointer(list, i, 0));
      } else if (list.get(i).equals(o2)) {
        map.add(new ElementPointer(list, i, 1));
      }
    }
    return map;
  }

  public static double goodnessOfPeriod(List l, int p, SimilarityFunction s) {
    int c = 0;
    double sum = 0;
    // compare at most rowSampleLimit pairs of rows
    int countLimit = Integer.parseInt(System.getProperty("rowSampleLimit",
                                                         "32"));
    // Integer division can sample more than countLimit pairs. With size 100 and p 10, step is
    // 80/32 = 2, which compares 41 pairs.
    int step = (l.size()-2*p)/countLimit;
    if (step < 1) step = 1;
    for (int i = 0; i <= l.size()-2*p; i+=step) {
      sum += s.apply(l.subList(i, i+p),
                     l.subList(i+p, i+p*2));
      c++;
    }

    // Also covers the case of no pairs (size < 2p), which would otherwise be 0/0.
    if (sum == 0) return 0L;
    return sum/(double)c;
  }

  public static double goodnessOfPeriod2(List l, int p, SimilarityFunction s) {

    int c = 0;
    int totalCoveredElm = 0;
    double actualTotalCoveredElm = 0;
    int countLimit = Integer.parseInt(System.getProperty("rowSampleLimit",
                                                         "32"));
    int step = (l.size()-2*p)/countLimit;
    if (step < 1) step = 1;
    for (int i = 0; i <= l.size()-2*p; i+=step) {
      List nodeLists = new ArrayList();
      nodeLists.add(l.subList(i, i+p));
      nodeLists.add(l.subList(i+p, i+p*2));
      TemplateInfo tmpl = TreeTemplate.getTemplateInfo(nodeLists);
      totalCoveredElm += tmpl.coveredElements;
      // Coverage is weighted by covered elements. Pairs (10, .8) and (30, .4) give (8+12)/40 = .5.
      actualTotalCoveredElm += tmpl.coveredElements * tmpl.coverage;
    }

    return actualTotalCoveredElm/totalCoveredElm;
  }

  public static List goodnessOfPeriod(List l, SimilarityFunction s) {
    List m = new ArrayList();
    for (int p = 1; p <= l.size()/2; p++) {
      m.add(new Double(goodnessOfPeriod(l, p, s)));
    }
    return m;
  }

  // returns the index (period - 1) of the first local maximum of the
  // period goodness that reaches the threshold, or -1
  public static int smallestPeriod(List l, double threshold, SimilarityFunction s) {
    List m = new ArrayList();

    int maxRowNodes = Integer.parseInt(System.getProperty("maxRowNodes",
                                                          "20"));
    int maxP;
    // maxRowNodes <= 0 removes the cap.
    if (maxRowNodes > 0)
     maxP = Math.min(maxRowNodes, l.size()/2);
    else
     maxP = l.size()/2;

    for (int p = 1; p <= maxP; p++) {
      m.add(new Double(goodnessOfPeriod2(l, p, s)));
      // we're saying accept the first threshold we find
      // no matter what subsequent rows do
      int max = indexOfLocalMax2(m, threshold, 0);
      // The last entry always passes as a fallback, so return early only when a later period has
      // been computed to confirm the maximum.
      if (max >= 0 && max < m.size()-1) return max;
    }
    // Falls back to the stricter 5% test.
    return indexOfLocalMax(m, threshold, 0); // try the last if we haven't found a match
  }

  public static List phaseShifts(List l, int p, int start, SimilarityFunction s) {
    List m = new ArrayList();
    // look at shifts 0, -1, -2, ...
    for (int shift = 0; shift > -p && start + shift >= 0; shift--) {
      double sim = s.apply(l.subList(start + shift, start + shift + p),
                           l.subList(start + shift+p, start + shift+2*p));
      m.add(new Double(sim));
    }
    return m;
  }

  /**
   * First value >= threshold that the next value beats by at most 7%. Example: .9 then .95 passes,
   * since .963 >= .95. The last entry passes on the threshold alone.
   */
  public static int indexOfLocalMax2(List l, double threshold, int start) {
    int i = start;
    for ( ; i + 1 < l.size(); i++) {
      double val = ((Double)l.get(i)).doubleValue();
      if (val >= threshold) {
        if (val * 1.07 >= ((Double)l.get(i+1)).doubleValue()) {
          return i;
        }
      }
    }
    if (i < l.size() &&
        ((Double)l.get(i)).doubleValue() >= threshold) {
      return i;
    } else {
      return -1;
    }
  }

  /**
   * Same as indexOfLocalMax2 with 5%: .9 then .95 fails, since .945 < .95.
   */
  public static int indexOfLocalMax(List l, double threshold, int start) {
    int i = start;
    for ( ; i + 1 < l.size(); i++) {
      double val = ((Double)l.get(i)).doubleValue();
      if (val >= threshold) {
        if (val * 1.05 >= ((Double)l.get(i+1)).doubleValue()) {
          return i;
        }
      }
    }
    if (i < l.size() &&
        ((Double)l.get(i)).doubleValue() >= threshold) {
      return i;
    } else {
      return -1;
    }
  }

  public static int lastIndexOfMax(List l) {
    // Ties go to the later index, and an empty list gives 0.
    int maxIndex = 0;
    for (int i = 0; i < l.size(); i++) {
      double val = ((Double)l.get(i)).doubleValue();
      double maxVal = ((Double)l.get(maxIndex)).doubleValue();
      if (val >= maxVal) {
        maxIndex = i;
      }
    }
    return maxIndex;
  }

  // returns index of last time value is above threshold
  public static int lastIndexAboveThreshold(List l, double threshold) {
    // This is the end of the leading run: [.8, .9, .3, .9] at .5 gives 1. Returns -1 if the first
    // value is below or the list is empty.
    for (int i = 0; i < l.size(); i++) {
      double val = ((Double)l.get(i)).doubleValue();
      if (val < threshold) {
        if (i == 0) {
          return -1;
        } else {
          return i-1;
        }
      } else if (val >= threshold && i == l.size()-1) {
        return i;
      }
    }
    return -1;
  }

  // returns index of next time value is below threshold
  public static int indexOfSmallerElement(List l, double threshold, int start) {
    for (int i = start; i < l.size(); i++) {
      double val = ((Double)l.get(i)).doubleValue();
      if (val < threshold) {
        return i;
      }
    }
    return -1;
  }

  public static int mostSimilarRows(List l, int p, SimilarityFunction s) {
    int iBest = -1;
    double simBest = 0;
    for (int i = 0; i <= l.size()-2*p; i++) {
      double sim = s.apply(l.subList(i, i+p),
                           l.subList(i+p, i+p*2));
      // Ties keep the earliest pair. Returns -1 if size < 2p.
      if (i == 0 || sim > simBest) {
        iBest = i;
        simBest = sim;
      }
    }
    return iBest;
  }

  // returns a list of row breaks (0, ..., l.size())
  // all table rows will begin and end within region with MatchFunction
  // >= 'bestMatch * ratio'
  public static List bestRowBreaks(List l, int p, MatchFunction m, double minRatio) {
    // If p is longer than l, the whole list is one row.
    if (l.size() - p + 1 < 1) {
      List rb = new ArrayList();
      rb.add(new Integer(0));
      rb.add(new Integer(l.size()));
      return rb;
    }

    Object[] matches = new Object[l.size() - p + 1];
    for (int i = 0; i <= l.size()-p; i++) {
      matches[i] = m.match(l.subList(i, i + p));
    }
    int bestRow = m.max(matches);
    if (bestRow < 0) {
      List rb = new ArrayList();
      rb.add(new Integer(0));
      rb.add(new Integer(l.size()));
      return rb;
    }

    // With minRatio at most 1, both trimming scans stop at bestRow at the latest.
    double minMatch = minRatio * m.doubleValue(matches[bestRow]);

    // we don't have to look at the RowMatch outside of the first and last
    // rows with values >= minMatch
    int start = 0;
    while (minMatch > m.doubleValue(m.match(l.subList(start, start + p)))) {
      start++;
    }
    int end = l.size()-p;
    while (minMatch > m.doubleValue(m.match(l.subList(end, end + p)))) {
      end--;
    }

    // recursively call for the new region
    List rb = bestRowBreaks(l.subList(start, end+p), p, m);
    // adjust back coordinates
    for (int i = 0; i < rb.size(); i++) {
      rb.set(i, new Integer(((Integer)rb.get(i)).intValue()+start));
    }
    return rb;
  }

  // dynamic programming, slow
  public static List bestRowBreaks(List l, int p, MatchFunction m) {
    // Entry i, slot j-1, holds the best total for the first i elements when the last row has
    // length j. Slots with i-j < 0 stay null, so m.add(null, x) starts the first row.
    List valuesList = new ArrayList();
    valuesList.add(new Object[p]);

    for (int i = 1; i <= l.size(); i++) {
      Object[] values = new Object[p];
      // track optimal value for row thats ended starting at i-j
      for (int j = 1; j <= p; j++) {
        int rowBegin = i-j;
        if (rowBegin >= 0) {
          int indexOfMax = m.max((Object[])valuesList.get(rowBegin));
          Object maxAtRowBegin = indexOfMax < 0 ? null :
                                 ((Object[])valuesList.get(rowBegin))[indexOfMax];
          Object lastRowValue = m.match(l.subList(rowBegin, i));
          values[j-1] = m.add(maxAtRowBegin, lastRowValue);
        }
      }
      valuesList.add(values);
    }

    // reconstruct the regions
    List out = new ArrayList();
    for (int rowBreak = l.size(); rowBreak > 0; ) {
      out.add(new Integer(rowBreak));
      int indexOfMax = m.max((Object[])valuesList.get(rowBreak));
      // indexOfMax+1 is the length of the chosen last row.
      rowBreak -= indexOfMax+1; // even if multiple matches
    }

    out.add(new Integer(0));
    Collections.reverse(out);
    return out;
  }

  // rotates 'rotatable' in place to the rotation that is most
  // similar to 'fixed' under the similarity function
  public static void bestRotation(List fixed, List rotatable, SimilarityFunction s) {
    // Tries every rotation and keeps the first best. The full loop restores the original order, so
    // maxI more turns land on the best one. rotatable must support remove and add.
    int maxI = 0;
    double maxSim = 0;
    for (int i = 0; i < rotatable.size(); i++) {
      double sim = s.apply(fixed, rotatable);
      if (i == 0 || sim > maxSim) {
        maxI = i;
        maxSim = sim;
      }
      // rotate
      Object head = rotatable.remove(0);
      rotatable.add(head);
    }
    // move ahead to new spot
    for (int i = 0; i < maxI; i++) {
      Object head = rotatable.remove(0);
      rotatable.add(head);
    }
  }

}
