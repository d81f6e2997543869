package com.eldatra.tokenization.tokenizers.stalker;

import com.eldatra.tokenization.impl.BasicToken;

/** The token that both tokenizers, "Stalker" and "Basic", make. */
public class StalkerToken extends BasicToken {
    /**
     * This class adds nothing to BasicToken, so equality is still by text alone.
     */
    public StalkerToken(String a_text, int a_begin) {
        super(a_text, a_begin);
    }
}
