package com.eldatra.tokenization.utils;

import static org.junit.Assert.*;

import com.eldatra.tokenization.impl.TokenizationContext;

import org.junit.Test;

public class TokenizationUtilsTest {
    @Test
    public void registersInEveryTokenizerAndLaterCallsReplace() {
        Object m1 = new Object();
        Object m2 = new Object();
        TokenizationContext st = TokenizationContext.newInstance("Stalker", "Stalker");
        TokenizationUtils.registerMatcherForAllAvailableTokenizers("#", m1);
        TokenizationUtils.registerMatcherForAllAvailableTokenizers("#", m2);
        assertSame(m2, st.getMatcher("#"));
        assertSame(m2, TokenizationContext.newInstance("Basic", "Basic").getMatcher("#"));
        assertNull(st.getMatcher("never registered"));
    }
}
