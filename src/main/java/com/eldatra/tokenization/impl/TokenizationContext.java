package com.eldatra.tokenization.impl;

import com.eldatra.tokenization.api.MatchableToken;
import com.eldatra.tokenization.api.TokenList;
import com.eldatra.tokenization.tokenizers.stalker.StalkerToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A tokenizer ("Stalker" or "Basic") and the named-matcher table it resolves rule symbols in.
 * <p>
 * Both tokenizers split alike: whitespace (Character.isWhitespace) makes no token, a run of
 * letters and digits is one token, any other character (code point) is a one-character token.
 * Every token is a StalkerToken whose text is the exact substring of the input.
 * <p>
 * Matchers: each tokenizer id has one static table of symbol to matcher (an Object, e.g. a
 * wrap.extract.core.PositionMatcher). registerMatcher (or TokenizationUtils.
 * registerMatcherForAllAvailableTokenizers) fills it, a later registration of a symbol replaces the
 * earlier one, and getMatcher of every context of that matcher set reads it.
 * Contexts are immutable and may be shared between threads.
 */
public class TokenizationContext {
    /**
     * Both registration and getTokenizerIds follow this order.
     */
    private static final String[] TOKENIZER_IDS = {"Stalker", "Basic"};
    /**
     * The outer map is filled only in the static block and only read afterwards. Each inner table
     * is guarded by its own lock.
     */
    private static final Map s_matchers = new HashMap();

    static {
        for (int i = 0; i < TOKENIZER_IDS.length; i++) {
            s_matchers.put(TOKENIZER_IDS[i], new HashMap());
        }
    }

    private String m_matcherSetId;

    private TokenizationContext(String a_matcherSetId) {
        m_matcherSetId = a_matcherSetId;
    }

    /**
     * The context of tokenizer a_tokenizerId whose matchers come from the table of a_matcherSetId
     * (also a tokenizer id). Unknown ids throw IllegalArgumentException.
     */
    public static TokenizationContext newInstance(String a_tokenizerId, String a_matcherSetId) {
        if (!s_matchers.containsKey(a_tokenizerId) || !s_matchers.containsKey(a_matcherSetId)) {
            throw new IllegalArgumentException("unknown tokenizer: " + a_tokenizerId + ", " + a_matcherSetId);
        }
        // Only the matcher set is kept. a_tokenizerId is checked but not stored, because tokenize
        // splits the same way for both ids.
        return new TokenizationContext(a_matcherSetId);
    }

    /** The ids of all available tokenizers. */
    public static String[] getTokenizerIds() {
        // A copy is returned, so callers cannot change the id list.
        return TOKENIZER_IDS.clone();
    }

    /** Binds a_symbol to a_matcher in the matcher table of tokenizer a_tokenizerId. */
    public static void registerMatcher(String a_tokenizerId, String a_symbol, Object a_matcher) {
        Map table = (Map) s_matchers.get(a_tokenizerId);
        if (table == null) {
            throw new IllegalArgumentException("unknown tokenizer: " + a_tokenizerId);
        }
        // getMatcher locks the same table, so a put and a get never overlap.
        synchronized (table) {
            table.put(a_symbol, a_matcher);
        }
    }

    /** The matcher registered under a_symbol for this context's matcher set, or null. */
    public Object getMatcher(String a_symbol) {
        Map table = (Map) s_matchers.get(m_matcherSetId);
        synchronized (table) {
            return table.get(a_symbol);
        }
    }

    /** The tokens of a_text. */
    public TokenList tokenize(String a_text) {
        List tokens = new ArrayList();
        int n = a_text.length();
        int i = 0;
        while (i < n) {
            // codePointAt treats a surrogate pair as one character, and charCount steps over 1 or
            // 2 chars.
            int c = a_text.codePointAt(i);
            int j = i + Character.charCount(c);
            if (Character.isWhitespace(c)) {
                i = j;
                continue;
            }
            // A letter or digit starts a run that swallows the following letters and digits. For
            // example, "ab, c1" gives "ab"@0, ","@2 and "c1"@4.
            if (Character.isLetterOrDigit(c)) {
                while (j < n && Character.isLetterOrDigit(a_text.codePointAt(j))) {
                    j += Character.charCount(a_text.codePointAt(j));
                }
            }
            // The begin offset counts UTF-16 chars, not code points.
            tokens.add(new StalkerToken(a_text.substring(i, j), i));
            i = j;
        }
        // Tokens are added in increasing offset order, which gives BasicTokenList its sorted
        // array. Empty or all-whitespace text gives an empty list.
        return new BasicTokenList((MatchableToken[]) tokens.toArray(new MatchableToken[tokens.size()]));
    }
}
