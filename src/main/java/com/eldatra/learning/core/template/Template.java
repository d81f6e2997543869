package com.eldatra.learning.core.template;

import com.eldatra.learning.core.common.BasicList;
import com.eldatra.learning.core.common.DefaultSubList;
import com.eldatra.learning.core.common.ListWrapper;
import com.eldatra.learning.core.stdalgo.longestcommonsequence.LCS;

import java.util.ArrayList;
import java.util.List;

/**
 * A template of example sequences: the longest common subsequence of the
 * examples (folded pairwise, left to right), cut into stripes. A stripe is
 * a maximal run of template elements that are adjacent in every example;
 * the parts of a sequence around the stripes are its slots.
 */
public class Template {

    /** The template elements, or null before the first example. */
    protected List m_lcs;
    /** The examples added so far (BasicLists). */
    protected List m_examples = new ArrayList();
    /** The stripes (Lists), computed lazily; null when out of date. */
    protected List[] m_stripes;

    public Template() {
    }

    /** A copy of a_other; adding to the copy leaves a_other unchanged. */
    public Template(Template a_other) {
        // The list is copied, but the examples themselves are shared. m_stripes can be shared
        // because add replaces it and never changes it.
        m_lcs = a_other.m_lcs == null ? null : new ArrayList(a_other.m_lcs);
        m_examples = new ArrayList(a_other.m_examples);
        m_stripes = a_other.m_stripes;
    }

    /** Adds an example: the template becomes the LCS of the template and the example. */
    public void add(BasicList a_example) {
        if (m_lcs == null) {
            m_lcs = new ArrayList(a_example.toList());
        } else {
            // Folded pairwise, so the template can depend on the order of the examples.
            m_lcs = LCS.algC(m_lcs, a_example.toList());
        }
        m_examples.add(a_example);
        // Stripes depend on every example, so they are recomputed on the next read.
        m_stripes = null;
    }

    /** The stripes in order; their concatenation is the template. */
    public List[] getStripes() {
        if (m_stripes == null) {
            m_stripes = computeStripes();
        }
        return m_stripes;
    }

    private List[] computeStripes() {
        // With no examples there are no stripes.
        List lcs = m_lcs == null ? new ArrayList() : m_lcs;
        int n = lcs.size();
        boolean[] cut = new boolean[n];
        BasicList template = new ListWrapper(lcs);
        for (int e = 0; e < m_examples.size(); e++) {
            int[] pos = leftEmbedding((BasicList)m_examples.get(e), template);
            for (int j = 1; j < n; j++) {
                // Cut when two neighbors are not adjacent in some example. Template a b c in x a b
                // y c z gives positions 1, 2, 4 and stripes [a b], [c].
                if (pos[j] != pos[j - 1] + 1) {
                    cut[j] = true;
                }
            }
        }
        List stripes = new ArrayList();
        for (int j = 0; j < n; j++) {
            if (j == 0 || cut[j]) {
                stripes.add(new ArrayList());
            }
            ((List)stripes.get(stripes.size() - 1)).add(lcs.get(j));
        }
        return (List[])stripes.toArray(new List[stripes.size()]);
    }

    /** The leftmost positions in a_l at which the elements of a_s occur in order. */
    private static int[] leftEmbedding(BasicList a_l, BasicList a_s) {
        // The greedy leftmost match is the only embedding looked at.
        int[] idx = new int[a_s.size()];
        int si = 0;
        for (int li = 0; li < a_l.size() && si < a_s.size(); li++) {
            if (a_s.get(si).equals(a_l.get(li))) {
                idx[si++] = li;
            }
        }
        if (si < a_s.size()) {
            throw new IllegalStateException("template is not a subsequence of an example");
        }
        return idx;
    }

    /**
     * The k+1 slots of a_doc around the k stripes, each a view of a_doc:
     * every stripe is taken at its first contiguous occurrence after the
     * previous one. Null if some stripe does not occur.
     */
    public BandedList getSlots(BasicList a_doc) {
        List[] stripes = getStripes();
        List slots = new ArrayList();
        int pos = 0;
        for (int s = 0; s < stripes.length; s++) {
            int q = pos;
            int len = -1;
            // Takes the first start at or after pos where the stripe matches. The loop is skipped
            // when pos reached the end, and then len stays -1.
            for (; q < a_doc.size(); q++) {
                len = matchAt(stripes[s], a_doc, q);
                if (len >= 0) {
                    break;
                }
            }
            if (len < 0) {
                return null;
            }
            slots.add(a_doc.subList(pos, q));
            // Advances by the matched length, which may differ from the stripe's size.
            pos = q + len;
        }
        // The last slot may be empty. With no stripes, the single slot is the whole of a_doc.
        slots.add(a_doc.subList(pos, a_doc.size()));
        return new BandedList(slots, stripes);
    }

    /**
     * The number of elements of a_doc that a_stripe covers when it starts
     * at a_at, or -1 if it doesn't occur there.
     */
    protected int matchAt(List a_stripe, BasicList a_doc, int a_at) {
        // Near the end of a_doc the stripe cannot fit.
        if (a_at + a_stripe.size() > a_doc.size()) {
            return -1;
        }
        for (int i = 0; i < a_stripe.size(); i++) {
            if (!a_stripe.get(i).equals(a_doc.get(a_at + i))) {
                return -1;
            }
        }
        return a_stripe.size();
    }

    /** The stripes, with * marking the slots. */
    public String toString() {
        List[] stripes = getStripes();
        StringBuffer sb = new StringBuffer("*");
        for (int s = 0; s < stripes.length; s++) {
            sb.append(' ').append(join(stripes[s])).append(" *");
        }
        return sb.toString();
    }

    /** The slots of one sequence: views of it, the stripes between them. */
    public static class BandedList {
        private List m_slots;
        private List[] m_stripes;

        /**
         * Neither argument is copied. There is one more slot than stripes.
         */
        public BandedList(List a_slots, List[] a_stripes) {
            m_slots = a_slots;
            m_stripes = a_stripes;
        }

        public int size() {
            return m_slots.size();
        }

        public BasicList get(int i) {
            return (BasicList)m_slots.get(i);
        }

        /** The slots in brackets, with the stripes between them. */
        public String toString() {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < m_slots.size(); i++) {
                if (i > 0) {
                    // Stripe i-1 lies between slot i-1 and slot i.
                    sb.append(' ').append(join(m_stripes[i - 1])).append(' ');
                }
                sb.append('[').append(join(get(i).toList())).append(']');
            }
            return sb.toString();
        }
    }

    /** The elements joined by blanks. */
    static String join(List a_l) {
        // An empty list gives "", since last is first - 1.
        return DefaultSubList.toString(a_l, 0, a_l.size() - 1);
    }
}
