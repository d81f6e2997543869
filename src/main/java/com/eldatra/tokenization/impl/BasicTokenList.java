/*
 * Serves tokens from an array by index, as a read-only list view, and by character offset through
 * a binary search over begin offsets.
 */
package com.eldatra.tokenization.impl;

import com.eldatra.tokenization.api.MatchableToken;
import com.eldatra.tokenization.api.TokenList;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A TokenList over an array of tokens sorted by begin offset. */
public class BasicTokenList implements TokenList {
    private MatchableToken[] m_tokens;

    public BasicTokenList(MatchableToken[] a_tokens) {
        m_tokens = a_tokens;
    }

    public int size() {
        return m_tokens.length;
    }

    public MatchableToken getToken(int i) {
        return m_tokens[i];
    }

    public List toList() {
        return Collections.unmodifiableList(Arrays.asList(m_tokens));
    }

    public int tokenIndexFromCharIndex(int a_charIndex) {
        int lo = 0;
        int hi = m_tokens.length - 1;
        // Keeps hi at the last token beginning at or before a_charIndex, or -1. Example: begins 0,
        // 4, 9 and offset 6 end with lo 2, hi 1.
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            if (m_tokens[mid].getBegin() <= a_charIndex) {
                lo = mid + 1;
            } else {
                hi = mid - 1;
            }
        }
        return hi;
    }
}
