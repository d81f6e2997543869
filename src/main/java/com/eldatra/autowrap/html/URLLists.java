/*
 * For each pair of consecutive anchors in the page named by the first argument, builds a
 * URLPattern from their two hrefs, prints it, and prints every later href that the pattern
 * matches.
 */
package com.eldatra.autowrap.html;

import antlr.collections.AST;

import com.eldatra.tokenization.impl.TokenizationContext;

import java.io.FileReader;
import java.util.List;

public class URLLists
{
    public static void main(String[] args) throws Exception
    {
        AST ast = Util.parse(new FileReader(args[0]));
        List l = Util.getAnchors(ast);
        TokenizationContext tokenizationContext = TokenizationContext.newInstance("Basic", "Basic");
        // Starting at 1 pairs each anchor with the one before it; with fewer than two anchors
        // nothing is printed.
        for (int i = 1; i < l.size(); ++i)
        {
            Anchor lastAnchor = (Anchor) l.get(i - 1);
            Anchor anchor = (Anchor) l.get(i);
            System.out.println(lastAnchor.getHref() + "-" + anchor.getHref());

            // A fresh pattern for each pair keeps each pair's pattern separate, while the
            // tokenization context is shared.
            URLPattern pat = new URLPattern(tokenizationContext);
            pat.match(lastAnchor.getHref());
            pat.match(anchor.getHref());
            System.out.println(pat);

            // Only anchors after the current pair are tested.
            for (int j = i + 1; j < l.size(); ++j)
            {
                Anchor nextAnchor = (Anchor) l.get(j);
                if (pat.matches(nextAnchor.getHref()))
                {
                    System.out.println("\t" + nextAnchor.getHref());
                }
            }
        }
    }
}
