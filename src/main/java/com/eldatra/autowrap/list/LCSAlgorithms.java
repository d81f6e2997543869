/*
 * Finds approximate repeats of a query sequence, using the common subsequence that LCS.algC
 * computes. bestLCSMatches matches the query against the rest of an input list again and again. It
 * records each hit as a MatchInfo with its span and per-element positions, then keeps the best
 * hits that do not overlap. LCSMatchFunction and LCSTemplateFunction put the same overlap measure
 * behind the MatchFunction and TemplateFunction interfaces.
 */
package com.eldatra.autowrap.list;

import com.eldatra.autowrap.common.MatchFunction;
import com.eldatra.autowrap.common.Rational;
import com.eldatra.autowrap.common.TemplateFunction;
import com.eldatra.autowrap.common.TemplateInfo;
import com.eldatra.common.util.misc.IntList;
import com.eldatra.learning.core.common.BasicList;
import com.eldatra.learning.core.common.ListWrapper;
import com.eldatra.learning.core.common.MultiRangeMap;
import com.eldatra.learning.core.common.Range;
import com.eldatra.learning.core.stdalgo.longestcommonsequence.LCS;
import com.eldatra.learning.core.template.LCSTemplate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LCSAlgorithms {

  /**
   * Splits at size/2, prints the common subsequence of the two halves and recurses on it; that
   * result is at most half the length, so recursion ends once it is empty.
   */
  public static void fold(List l) {
    int size = l.size();
    List l0 = l.subList(0, size/2);
    List l1 = l.subList(size/2, size);
    List lcs = LCS.algC(l0, l1);
    if (lcs.size() > 0) {
      l0.indexOf(lcs.get(0));
      l0.lastIndexOf(lcs.get(lcs.size()-1));
      l1.indexOf(lcs.get(0));
      l1.lastIndexOf(lcs.get(lcs.size()-1));
    }
    System.out.println(lcs);
    if (lcs.size() > 0) {
      fold(lcs);
    }
  }

  /**
   * Common length over the longer length: lists of 4 and 5 sharing 3 elements give 0.6, and two
   * empty lists give 0.0/0.0, which is NaN.
   */
  public static double lcsSimilarity(List l1, List l2) {
    return (double)LCS.algC(l1, l2).size()/(double)Math.max(l1.size(), l2.size());
  }

  public static class LCSMatchFunction implements MatchFunction {
    private List m_l;
    public LCSMatchFunction(List l) {
      m_l = l;
    }
    public Object match(Object o) {
      return new Rational(LCS.algC(m_l, (List)o).size(), m_l.size());
    }
    /**
     * Index of the largest non-null value, keeping the first on ties, or -1 when all entries are
     * null.
     */
    public int max(Object[] values) {
      int maxIndex = -1;
      double maxValue = 0;
      for (int i = 0; i < values.length; i++) {
        if (values[i] != null && (maxIndex < 0 || maxValue < ((Rational)values[i]).doubleValue())) {
          maxValue = ((Rational)values[i]).doubleValue();
          maxIndex = i;
        }
      }
      return maxIndex;
    }
    /**
     * Null acts as zero; otherwise numerators and denominators are summed separately, so 1/2 plus
     * 3/4 gives 4/6, a pooled ratio.
     */
    public Object add(Object val0, Object val1) {
      if (val0 == null && val1 == null) {
        return null;
      }
      if (val0 == null) {
        return val1;
      }
      if (val1 == null) {
        return val0;
      }
      Rational r0 = (Rational)val0;
      Rational r1 = (Rational)val1;
      return new Rational(r0.num() + r1.num(), r0.denom() + r1.denom());
    }
    public double doubleValue(Object o) {
      return ((Rational)o).doubleValue();
    }
  }

  // This method returns the template described by rowBreaks,
  // (this is in the form of LCS matches)
  // it also returns a coverage number which is:
  // (sum of all covered entries)/(sum of all entries in the area)
  // in this case the area is rowsWide * section.size() so it's a comparison
  // against exact repeating sequences
  //
  public static class LCSTemplateFunction implements TemplateFunction {
    /**
     * Each consecutive pair of breaks is one row fed to the template; breaks 0, 4, 8 with template
     * size 3 give coverage 2*3/8 = 0.75.
     */
    public TemplateInfo evaluate(List l, List rowBreaks) {
      BasicList lw = new ListWrapper(l);
      LCSTemplate t = new LCSTemplate();

      for (int i = 1; i < rowBreaks.size(); i++) {
        // add the new row
        t.match(lw.subList(((Integer)rowBreaks.get(i-1)).intValue(),
                           ((Integer)rowBreaks.get(i)).intValue()));
      }

      // figure coverage
      double c;
      if (rowBreaks.size() < 2) {
        c = 0;
      } else {
        c = (rowBreaks.size() - 1)*t.size() /
                  (double)((Integer)rowBreaks.get(rowBreaks.size()-1)).intValue();
      }
      return new TemplateInfo(t, c, t.size() * (rowBreaks.size()-1));
    }
  }

  /**
   * map gives the matched input index for each query position; from and to bound the hit as a
   * half-open span; compareTo sorts higher goodness first.
   */
  public static class MatchInfo implements Comparable {
    // uses -1 as ignore
    public int[] map;
    public double goodness;
    public int from;
    public int to;
    public MatchInfo(int[] map, double goodness, int from, int to) {
      this.map = map;
      this.goodness = goodness;
      this.from = from;
      this.to = to;
    }
    public int compareTo(Object o) {
      MatchInfo b = (MatchInfo)o;
      if (goodness > b.goodness) {
        return -1;
      } else if (goodness < b.goodness) {
        return 1;
      } else {
        return 0;
      }
    }
    public String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append(from);
      sb.append("-");
      sb.append(to);
      sb.append(" ");
      sb.append("[");
      for (int i = 0; i < map.length; i++) {
        sb.append(map[i]);
        sb.append(" ");
      }
      sb.append("] ");
      sb.append(goodness);
      return sb.toString();
    }
  }

  // seeds in by repeatedly taking the LCS among 'inList'...
  // can be expensive
  public static List bestLCSMatches(List inList, int from, int to, List queryList) {
    List matches = new ArrayList();
    // matchFrom is never below i, so i grows on every pass, and restarting at matchFrom+1 allows
    // overlapping hits for the later filter.
    for (int i = from; i < to;) {
      List lcs = LCS.algC(inList.subList(i, to), queryList);
      if (lcs.size() <= 0) {
        break;
      }
      // evaluate it
      IntList matchIn = indexOf(inList, lcs, i);
      int matchFrom = matchIn.get(0);
      int matchTo = matchIn.get(matchIn.size()-1)+1;

      // An exact contiguous copy scores 1; a 4-element query sharing 3 over a 5-long span scores
      // 6/9, about 0.67.
      double goodness = 2 * (double)lcs.size() / (queryList.size() +
                                                  matchTo - matchFrom);

      IntList matchQuery = indexOf(queryList, lcs, 0);

      int[] matchMap = new int[queryList.size()];
      for (int j = 0; j < matchMap.length; j++) {
        matchMap[j] = -1;
      }
      for (int j = 0; j < matchQuery.size(); j++) {
        matchMap[matchQuery.get(j)] = matchIn.get(j);
      }

      matches.add(new MatchInfo(matchMap,
                                goodness,
                                matchFrom,
                                matchTo));

      i = matchFrom+1;
    }
    filterOverlappingMatches(matches);
    return matches;
  }

  /**
   * After a stable sort by descending goodness, a match survives only if none of its positions is
   * held by an earlier survivor.
   */
  private static void filterOverlappingMatches(List matches) {
    Collections.sort(matches);
    MultiRangeMap map = new MultiRangeMap();
    Object marker = new Object();
    for (Iterator it = matches.iterator(); it.hasNext();) {
      MatchInfo matchInfo = (MatchInfo)it.next();
      boolean taken = false;
      for (int i = matchInfo.from; !taken && i < matchInfo.to; i++) {
        if (map.get(i).size() > 0) {
          taken = true;
        }
      }

      if (taken) {
        it.remove();
      } else {
        map.add(new Range(matchInfo.from, matchInfo.to), marker);
      }
    }
  }

  /**
   * Leftmost in-order positions by equals, searching from 'from': in a,b,c,a,b, sub a,b from 1
   * gives 3, 4; throws Error if not a subsequence.
   */
  public static IntList indexOf(List inList, List subList, int from) {
    IntList out = new IntList();
    int first = -1;
    int inListSize = inList.size();
    for (Iterator it = subList.iterator(); it.hasNext();) {
      Object o = it.next();
      int next = inList.subList(from, inListSize).indexOf(o);
      if (next < 0) throw new Error("not subList?");
      // next is relative to the tail, so it is added to get an absolute index; from++ keeps the
      // next element off this position.
      from += next;
      out.add(from);
      from++;
    }
    return out;
  }

  public static List charsAsList(String s) {
    char[] c = s.toCharArray();
    List l = new ArrayList(c.length);
    for (int i = 0; i < c.length; i++) {
      l.add(new Character(c[i]));
    }
    return l;
  }

  /**
   * args[0] is the text searched and args[1] the query.
   */
  public static void main(String[] args) throws Exception {
    List inList = charsAsList(args[0]);
    List queryList = charsAsList(args[1]);
    System.out.println(bestLCSMatches(inList, 0, inList.size(), queryList));
  }

}
