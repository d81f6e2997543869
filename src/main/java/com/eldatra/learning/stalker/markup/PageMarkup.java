package com.eldatra.learning.stalker.markup;

import java.util.List;

/** The markup of one page: the root of its markup tree, with the page's text and tokens. */
public class PageMarkup extends MarkupTreeNode {
    private String m_fileName;
    private String m_contents;
    private List m_tokens;

    /** @param a_tokens the page's MatchableTokens, the ones the markups' indices refer to */
    public PageMarkup(String a_pageName, String a_fileName, String a_contents, List a_tokens) {
        super(a_pageName);
        m_fileName = a_fileName;
        m_contents = a_contents;
        m_tokens = a_tokens;
    }

    public String getFileName() {
        return m_fileName;
    }

    public String getContents() {
        return m_contents;
    }

    public List getTokens() {
        return m_tokens;
    }

    /** @return the whole page (computeMarkup computes the children's spans) */
    public Markup getMarkup() {
        return new Markup(0, m_tokens.size() - 1, null);
    }
}
