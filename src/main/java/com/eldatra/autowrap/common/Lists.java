package com.eldatra.autowrap.common;

import com.eldatra.learning.core.common.IntPair;
import com.eldatra.learning.core.common.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A collection of list-related utility methods.
 */
public class Lists {

  /**
   * Splits a list <code>src</code> at each occurrence of the list
   * <code>separator</code>, with the separators removed.
   * Returns a list of IntPair index ranges, each suitable for the
   * <code>subList</code> method.
   * For example, splitting the characters of <code>"abbbxabx"</code> on those of
   * <code>"ab"</code> gives <code>[&lt;0,0&gt;, &lt;2,5&gt;, &lt;7,8&gt;]</code>,
   * i.e. the pieces <code>""</code>, <code>"bbx"</code> and <code>"x"</code>.
   */
  public static List split(List src, List separator) {
    List out = new ArrayList();
    int start = 0;
    // Matches never overlap: after one, scanning resumes just past it, so "aaa" split on "aa"
    // gives [<0,0>, <2,3>]. Positions closer to the end than the separator's length are not
    // tested.
    for (int i = 0; i <= src.size() - separator.size(); i++) {
      if (matches(src, i, separator)) {
        out.add(new IntPair(start, i));
        i += separator.size() - 1;
        start = i + 1;
      }
    }
    // The last piece is always added, so the result has one more range than there are matches.
    // With no match it is <0, src.size()>.
    out.add(new IntPair(start, src.size()));
    return out;
  }

  /**
   * Returns true if and only if the list src exactly matches the list pattern starting at
   * position <code>pos</code>. The list <code>src</code> must have
   * <code>pattern.size()</code> many extra elements after the position <code>pos</code>.
   * That is, we require that <code>src.size() - pattern.size() >= pos</code>.
   */
  public static boolean matches(List src, int pos, List pattern) {
    for (int i = 0; i < pattern.size(); i++) {
      // Elements are compared with equals() called on the src element.
      if (!src.get(i + pos).equals(pattern.get(i))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Provides a more convenient API to the subList method for Lists. No
   * size checking is performed.
   */
  public static List subList(List l, IntPair s) {
    // The result is a view backed by l, with s.first inclusive and s.second exclusive.
    return l.subList(s.first, s.second);
  }

  /**
   * An interface that provides a (possibly destructive) mapping from one input object to one
   * output object.
   */
  public static interface UnaryOp {
    public Object apply(Object o);
  }

  /**
   * Applies a unary operation <code>o</code> to the elements of a list, returning the results
   * in another list. For instance, calling
   * <code>forEach([<1,2,3>], new UnaryOp() {public Object apply(Object o) {return new Integer(-((Integer)o).intValue();}})</code>
   * returns <code>[<-1, -2, -3>]</code>.
   */
  public static List forEach(List l, UnaryOp op) {
    // The output has the same size and order as l.
    List out = new ArrayList(l.size());
    Iterator it = l.iterator();
    while (it.hasNext()) {
      out.add(op.apply(it.next()));
    }
    return out;
  }

  /**
   * Given a list of objects, finds all pairs of objects
   * (in the same order as in the input list)
   * in the list and returns these pairs as
   * a list.  For instance, given a list of <code>[<a, b, c>]</code>,
   * we return the list <code>[<<a, b>, <a, c>, <b, c>]></code>.
   */
  public static List allPairs(List l) {
    List pairs = new ArrayList();
    // n elements give n(n-1)/2 pairs; with fewer than two elements the result is empty.
    for (int i = 0; i < l.size() - 1; i++) {
      for (int j = i + 1; j < l.size(); j++) {
        pairs.add(new Pair(l.get(i), l.get(j)));
      }
    }
    return pairs;
  }

}
