/*
 * Checks LCS.algC, which returns a longest common subsequence of two lists. Each result is checked
 * three ways: its length against a dynamic-programming table, that it is a subsequence of both
 * inputs, and that its elements are the very objects of the first list. Fixed cases cover empty
 * and disjoint inputs, and seeded random cases cover the rest.
 */
package com.eldatra.learning.core.stdalgo.longestcommonsequence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.Test;

public class LCSTest {

    /**
     * Splits a string into one-character String elements, so the lists compare element by element
     * with equals.
     */
    private static List chars(String s) {
        List l = new ArrayList();
        for (int i = 0; i < s.length(); i++) {
            l.add(String.valueOf(s.charAt(i)));
        }
        return l;
    }

    /**
     * Greedy scan: i moves forward in s only when its current element equals the current element
     * of l, and s is a subsequence when all of it is used up. For s=[a,c] and l=[a,b,c], i goes
     * 0→1 at a, stays at b and reaches 2 at c, so the result is true. An empty s gives true.
     */
    private static boolean isSubsequence(List s, List l) {
        int i = 0;
        for (int j = 0; j < l.size() && i < s.size(); j++) {
            if (s.get(i).equals(l.get(j))) {
                i++;
            }
        }
        return i == s.size();
    }

    private static int dpLength(List a, List b) {
        // t[i][j] holds the LCS length of the first i elements of a and the first j of b. Row 0
        // and column 0 stay 0, because an empty prefix has nothing in common.
        int[][] t = new int[a.size() + 1][b.size() + 1];
        for (int i = 1; i <= a.size(); i++) {
            for (int j = 1; j <= b.size(); j++) {
                // For a=[a,b] and b=[b]: t[1][1]=max(0,0)=0, and t[2][1]=t[1][0]+1=1, since b
                // equals b.
                t[i][j] = a.get(i - 1).equals(b.get(j - 1)) ? t[i - 1][j - 1] + 1 : Math.max(t[i - 1][j], t[i][j - 1]);
            }
        }
        return t[a.size()][b.size()];
    }

    @Test
    public void emptyInputAndNothingInCommonGiveAnEmptyMutableList() {
        List none = LCS.algC(Collections.EMPTY_LIST, chars("abc"));
        assertEquals(0, none.size());
        assertEquals(0, LCS.algC(chars("abc"), new ArrayList()).size());
        List disjoint = LCS.algC(chars("abc"), chars("xyz"));
        assertEquals(0, disjoint.size());
        // add throws UnsupportedOperationException on Collections.EMPTY_LIST, so this line passes
        // only when the returned list can be changed.
        disjoint.add("q"); // a fresh list the caller may change
    }

    @Test
    public void resultIsALongestSubsequenceOfBothMadeOfTheFirstListsElements() {
        // Seed 4 makes the 300 cases the same on every run. Lengths from 0 to 29 include empty
        // lists.
        Random r = new Random(4);
        for (int t = 0; t < 300; t++) {
            List a = chars(random(r, r.nextInt(30)));
            List b = chars(random(r, r.nextInt(30)));
            List a0 = new ArrayList(a);
            List lcs = LCS.algC(a, b);
            // On a length mismatch, the message shows both inputs.
            assertEquals(a + " " + b, dpLength(a, b), lcs.size());
            assertTrue(isSubsequence(lcs, a));
            assertTrue(isSubsequence(lcs, b));
            // Compares a with the copy taken before the call, so algC must not change its first
            // argument.
            assertEquals(a0, a);
            int j = 0;
            for (int i = 0; i < lcs.size(); i++) {
                // The != compares identity, so each result element must be the same object as an
                // element of a at or after position j.
                while (a.get(j) != lcs.get(i)) {
                    j++; // the very objects of a, in order
                }
            }
        }
        // new String("x") is a different object from the literal "x" in the second list, so
        // assertSame shows the element comes from the first list.
        List a = Arrays.asList(new String[] {new String("x"), "y"});
        assertSame(a.get(0), LCS.algC(a, Arrays.asList(new String[] {"x"})).get(0));
    }

    private static String random(Random r, int n) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < n; i++) {
            // Only four letters, so random lists share many elements.
            sb.append((char)('a' + r.nextInt(4)));
        }
        return sb.toString();
    }
}
