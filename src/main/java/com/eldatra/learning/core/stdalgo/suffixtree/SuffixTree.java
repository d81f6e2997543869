package com.eldatra.learning.core.stdalgo.suffixtree;

import com.eldatra.learning.core.common.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Repeats in a sequence (elements compared with equals/hashCode). Instead of
 * building the tree, it walks down from the root over the occurrence lists of
 * the elements: the suffixes still sharing the path are the leaves below.
 */
public class SuffixTree {

    private List m_elements;
    /** m_ids[i]: a number equal for equal elements. */
    private int[] m_ids;
    /** For each id, the positions holding it, in order (int[]). */
    private List m_positions = new ArrayList();

    public SuffixTree(List a_elements) {
        // A copy, so later changes to a_elements do not affect the tree.
        m_elements = new ArrayList(a_elements);
        m_ids = new int[m_elements.size()];
        Map ids = new HashMap();
        List positionLists = new ArrayList();
        for (int i = 0; i < m_ids.length; i++) {
            Integer id = (Integer)ids.get(m_elements.get(i));
            if (id == null) {
                id = Integer.valueOf(ids.size());
                ids.put(m_elements.get(i), id);
                // The position list for a new id is added at the index equal to that id.
                positionLists.add(new ArrayList());
            }
            m_ids[i] = id.intValue();
            ((List)positionLists.get(m_ids[i])).add(Integer.valueOf(i));
        }
        for (int i = 0; i < positionLists.size(); i++) {
            List l = (List)positionLists.get(i);
            int[] p = new int[l.size()];
            for (int j = 0; j < p.length; j++) {
                // Ascending, because i only grows while positions are collected.
                p[j] = ((Integer)l.get(j)).intValue();
            }
            m_positions.add(p);
        }
    }

    /**
     * The longest sequence starting at a_start, of at most a_maxLen
     * elements, that occurs at two or more positions: a Pair of that
     * sequence (a List) and the sorted list of its start positions
     * (Integers, a_start among them). Null if the element at a_start occurs
     * only once.
     */
    public Pair longestRepeatingSequence(int a_start, int a_maxLen) {
        // A clone, because cand and next are swapped and overwritten. Without it the stored
        // position lists would be corrupted.
        int[] cand = ((int[])m_positions.get(m_ids[a_start])).clone();
        int count = cand.length;
        if (count < 2 || a_maxLen < 1) {
            return null;
        }
        int len = 1;
        int[] next = new int[count];
        while (len < a_maxLen && a_start + len < m_ids.length) {
            int n = 0;
            for (int i = 0; i < count; i++) {
                int p = cand[i];
                // A candidate too close to the end drops out. a_start always survives, since it is
                // compared with itself.
                if (p + len < m_ids.length && m_ids[p + len] == m_ids[a_start + len]) {
                    next[n++] = p;
                }
            }
            // Stopping here keeps the last set and length that still had two or more starts.
            if (n < 2) {
                break;
            }
            int[] t = cand;
            cand = next;
            next = t;
            count = n;
            len++;
        }
        List starts = new ArrayList(count);
        for (int i = 0; i < count; i++) {
            starts.add(Integer.valueOf(cand[i]));
        }
        // For a b a b c with a_start 0, positions [0,2] survive length 2 but not length 3. The
        // result is ([a,b], [0,2]).
        return new Pair(new ArrayList(m_elements.subList(a_start, a_start + len)), starts);
    }
}
