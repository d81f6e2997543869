package com.eldatra.learning.core.template;

import com.eldatra.learning.core.common.BasicList;
import com.eldatra.learning.core.common.ListWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * A Template grown one example at a time with match; its size is the number
 * of template (stripe) elements.
 */
public class LCSTemplate extends Template {

    /** True if the template was built from text pieces (matched by their text). */
    private boolean m_textPieces;

    public LCSTemplate() {
    }

    /** A copy of a_other; matching into the copy leaves a_other unchanged. */
    public LCSTemplate(LCSTemplate a_other) {
        // The superclass copies the template; m_textPieces decides how matchAt compares.
        super(a_other);
        m_textPieces = a_other.m_textPieces;
    }

    /**
     * A template from a known split: the pieces with a_isSlot false are the
     * template, and the slot pieces separate the stripes. A piece matches a
     * sequence element equal to it, or a run of elements whose texts make up
     * the piece's text (blanks aside).
     */
    public LCSTemplate(List a_pieces, boolean[] a_isSlot) {
        m_lcs = new ArrayList();
        List example = new ArrayList();
        for (int i = 0; i < a_pieces.size(); i++) {
            if (a_isSlot[i]) {
                // Takes the slot's place, so the pieces on either side are not adjacent and
                // computeStripes cuts between them.
                example.add(new Object()); // equal to nothing: cuts the stripe
            } else {
                // The template starts as the non-slot pieces, with no LCS computed.
                m_lcs.add(a_pieces.get(i));
                example.add(a_pieces.get(i));
            }
        }
        m_examples.add(new ListWrapper(example));
        m_textPieces = true;
    }

    /** Adds an example (see Template.add). */
    public void match(BasicList a_example) {
        add(a_example);
    }

    /** The template elements (empty before the first example). */
    public BasicList getLCS() {
        return new ListWrapper(m_lcs == null ? new ArrayList() : m_lcs);
    }

    /** The number of template elements. */
    public int size() {
        return m_lcs == null ? 0 : m_lcs.size();
    }

    protected int matchAt(List a_stripe, BasicList a_doc, int a_at) {
        // Templates grown with match compare elements exactly.
        if (!m_textPieces) {
            return super.matchAt(a_stripe, a_doc, a_at);
        }
        int k = a_at;
        for (int i = 0; i < a_stripe.size(); i++) {
            Object piece = a_stripe.get(i);
            if (k < a_doc.size() && piece.equals(a_doc.get(k))) {
                k++;
                continue;
            }
            // Blanks are removed only from the piece; the document texts are joined as they are.
            // Piece "a b" matches the elements "a", "b".
            String text = piece.toString().replaceAll("\\s+", "");
            String got = "";
            while (got.length() < text.length() && k < a_doc.size()) {
                got += a_doc.get(k++).toString();
                // Stops as soon as the joined text leaves the piece's text.
                if (!text.startsWith(got)) {
                    return -1;
                }
            }
            // Fails when the document runs out first. A piece of blanks only covers no elements.
            if (!got.equals(text)) {
                return -1;
            }
        }
        // Can differ from the stripe's size, which is why getSlots advances by this value.
        return k - a_at;
    }
}
