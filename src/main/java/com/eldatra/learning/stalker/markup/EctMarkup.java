package com.eldatra.learning.stalker.markup;

import com.eldatra.tokenization.impl.TokenizationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The training markup of an ECT: one PageMarkup per training page. The user marks the spans of the
 * leaves (MarkupTreeNode.setUserMarkup); computeMarkups derives the spans of the lists, list items
 * and pages from them.
 */
public class EctMarkup {
    private List m_pages = new ArrayList();

    /** Tokenizes a_contents with a_ctx and adds the page's (empty) markup; a_fileName is not kept. */
    public PageMarkup newPageMarkupFromContents(TokenizationContext a_ctx, String a_pageName,
                                                String a_fileName, String a_contents) {
        // The page's tokens are what every Markup index of this page refers to.
        PageMarkup p = new PageMarkup(a_pageName, a_ctx.tokenize(a_contents).toList());
        m_pages.add(p);
        return p;
    }

    /** @return the PageMarkups, in the order they were added */
    public List getPages() {
        return m_pages;
    }

    /**
     * This must run after all user markups are set and before Api reads the spans. Each call
     * recomputes the spans from the user markups.
     */
    public void computeMarkups() {
        for (int i = 0; i < m_pages.size(); i++) {
            ((PageMarkup) m_pages.get(i)).computeMarkup();
        }
    }
}
