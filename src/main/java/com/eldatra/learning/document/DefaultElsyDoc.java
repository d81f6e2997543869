package com.eldatra.learning.document;

import com.eldatra.common.util.javax.Files;
import com.eldatra.learning.core.common.BasicList;
import com.eldatra.learning.core.common.DefaultSubList;
import com.eldatra.tokenization.api.TokenList;
import com.eldatra.tokenization.impl.TokenizationContext;

import java.io.IOException;
import java.util.List;

/**
 * A page tokenized by a TokenizationContext. The toString() of the document and of every slice of
 * it (subList, tiSubDoc, and their subLists) is the source text from the first token's begin to
 * the last token's end ("" when empty).
 */
public class DefaultElsyDoc implements ElsyRootDoc {
    private String m_contents;
    private TokenList m_tokens;

    public DefaultElsyDoc(String a_contents, TokenizationContext a_ctx) {
        m_contents = a_contents;
        // Tokenized once, here; the contents are kept for the slices' text.
        m_tokens = a_ctx.tokenize(a_contents);
    }

    /** The documents of the given files, read as UTF-8. */
    public static ElsyRootDoc[] fromFileNames(String[] a_files, TokenizationContext a_ctx) throws IOException {
        ElsyRootDoc[] docs = new ElsyRootDoc[a_files.length];
        for (int i = 0; i < a_files.length; i++) {
            docs[i] = new DefaultElsyDoc(Files.contentsAsString(a_files[i], "UTF-8"), a_ctx);
        }
        return docs;
    }

    public String getContents() {
        return m_contents;
    }

    public int size() {
        return m_tokens.size();
    }

    public Object get(int i) {
        return m_tokens.getToken(i);
    }

    public BasicList subList(int a_from, int a_to) {
        // A Slice, so that toString gives source text rather than token strings.
        return new Slice(this, a_from, a_to);
    }

    public BasicList tiSubDoc(int a_from, int a_to) {
        return subList(a_from, a_to);
    }

    public List toList() {
        return m_tokens.toList();
    }

    /**
     * A root: its only ancestor is itself.
     */
    public int toAncestorIndex(BasicList a_ancestor, int a_index) {
        if (a_ancestor != this) {
            throw new IllegalArgumentException("not an ancestor");
        }
        return a_index;
    }

    public int ci2ti0(int a_charIndex) {
        int lo = 0;
        int hi = m_tokens.size();
        // Needs token ends that never decrease. Returns the first token whose end exceeds
        // a_charIndex, or size() if there is none.
        while (lo < hi) {
            // >>> 1 keeps the midpoint right even when lo + hi overflows an int.
            int mid = (lo + hi) >>> 1;
            if (m_tokens.getToken(mid).getEnd() > a_charIndex) {
                hi = mid;
            } else {
                lo = mid + 1;
            }
        }
        return lo;
    }

    public int ci2ti1(int a_charIndex) {
        return m_tokens.tokenIndexFromCharIndex(a_charIndex);
    }

    /** The source text of the tokens [a_from, a_to). */
    private String toString(int a_from, int a_to) {
        if (a_from >= a_to) {
            return "";
        }
        // Includes the source text between the tokens, such as blanks.
        return m_contents.substring(m_tokens.getToken(a_from).getBegin(), m_tokens.getToken(a_to - 1).getEnd());
    }

    public String toString() {
        return toString(0, size());
    }

    /** A view of some tokens of a DefaultElsyDoc whose text is the source text. */
    private static class Slice extends DefaultSubList {
        private DefaultElsyDoc m_doc;

        Slice(BasicList a_parent, int a_from, int a_to) {
            super(a_parent, a_from, a_to);
            // Keeps the root document, so nested slices reach it in one step. The parent must be a
            // DefaultElsyDoc or a Slice.
            m_doc = a_parent instanceof Slice ? ((Slice) a_parent).m_doc : (DefaultElsyDoc) a_parent;
        }

        public BasicList subList(int a_from, int a_to) {
            return new Slice(this, a_from, a_to);
        }

        public String toString() {
            // Maps the slice's start to a token index of the root. An empty slice gives "".
            int from = toAncestorIndex(m_doc, 0);
            return m_doc.toString(from, from + size());
        }
    }
}
