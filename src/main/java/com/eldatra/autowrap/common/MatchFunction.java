package com.eldatra.autowrap.common;

/**
 * A match function between table cells.  Given a set of objects, the function produces
 * an object designed to show the similarity between the set of objects.
 */
public interface MatchFunction {

  /**
   * Given a set of objects, returns the PTC representing these objects.  If the objects
   * do not match (possibly because the objects are of a wrong type), then
   * the null object is returned.  The following is an example of how this method
   * might be called given a set of two objects <code>[<4, 5>]</code>:
   * <PRE>
   * Object ptc = m.match(new Object[] {new Integer(4), new Integer(5)});
   * </PRE>
   */
  Object match(Object objects);

  /**
   * Returns the maximum number of values contained
   * in one or more objects passed to the method.  Each parameter passed
   * into the method is taken to be a different object. The following is a typical method usage
   * example:
   * <PRE>
   * // Set up some four 2-element PTC values.
   * List values = new ArrayList();
   * for (int i = 0; i < 4; i++) {
   *   Object c = m.match(new Object[] {o1, o2});
   *   values.add(c);
   * }
   * // Run the max method on the four PTCs and store it in a variable called 'max'.
   * // Note that we must cast the list to an array of Objects.
   * int max = m.max((Object[])values.toArray(new Object[0]));</PRE>
   * <p>
   * If the parameters were null or do not contain any child values,
   * then 0 is returned.
   */
  int max(Object[] ptc);

  /**
   * Adding of two values returned from the match or add functions to produce a cumulative value.
   * Each value of the cumulative value is essentially the row/column match grid value
   * at a particular position added as a component to the sum.  Adding of heterogeneous PTCs
   * always results in null returned, since this is considered an invalid operation.
   * If <code>ptc1</code> or <code>ptc2</code> is null (may occur if the
   * match function could not match the two elements), then null is returned.
   * @param ptc1 should be a non-null value returned from a match or add function.
   * @param ptc2 should be a non-null value returned from a match or add function.
   */
  Object add(Object ptc1, Object ptc2);

  /**
   * Normalizes an object tree value into a double-precision
   * floating point value.  If the value is null
   * (because of some erronous match) then 0 should be returned.
   */
  double doubleValue(Object ptc);

}
