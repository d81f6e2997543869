package com.eldatra.learning.stalker.markup;

import java.util.List;

/** The markup of one page: the root of its markup tree, with the page's tokens. */
public class PageMarkup extends MarkupTreeNode {
    private List m_tokens;

    /** @param a_tokens the page's MatchableTokens, the ones the markups' indices refer to */
    public PageMarkup(String a_pageName, List a_tokens) {
        super(a_pageName);
        m_tokens = a_tokens;
    }

    public List getTokens() {
        return m_tokens;
    }

    /** @return the whole page (computeMarkup computes the children's spans) */
    public Markup getMarkup() {
        // This is always the whole page, marked or not, so a page counts as marked. An empty page
        // gives end -1.
        return new Markup(0, m_tokens.size() - 1, null);
    }
}
