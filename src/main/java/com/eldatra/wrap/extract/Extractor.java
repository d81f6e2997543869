package com.eldatra.wrap.extract;

import com.eldatra.learning.core.common.IntPair;
import com.eldatra.learning.document.DefaultElsyDoc;
import com.eldatra.tokenization.api.MatchableToken;
import com.eldatra.tokenization.impl.TokenizationContext;
import com.eldatra.tokenization.utils.TokenizationUtils;
import com.eldatra.wrap.agent.ExtractionNode;
import com.eldatra.wrap.agent.LeafNode;
import com.eldatra.wrap.agent.NonLeafNode;
import com.eldatra.wrap.agent.Wrapper;
import com.eldatra.wrap.document.main.Document;
import com.eldatra.wrap.extract.core.PositionMatcher;
import com.eldatra.wrap.extract.rules.MatchToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies an ECT's rules to a page and returns the extracted data (an Idt).
 * <p>
 * <b>The rule language</b> (shared by the learner, this class and the ECT XML). Rules work on the
 * token list of the page's whole source text made by the wrapper's tokenizer ("Stalker" by default).
 * <pre>
 *   rule      := startPart "||" endPart
 *   startPart := landmark*            (empty: the item starts at the region start)
 *   endPart   := landmark             (exactly one)
 *   landmark  := "SkipTo(" SP tok (SP tok)* SP ")"
 *   tok       := a token's exact text | a MatchToken wildcard name ("_Numeric_", "_Alpha_", ...) | "$"
 * </pre>
 * Words are separated by single blanks. Inside a landmark a word ")" closes the landmark only when
 * it is followed by "SkipTo(", "||" or the end of the text; otherwise it is the literal token ")".
 * Example: <code>SkipTo( &lt;td class = " price " &gt; ) || SkipTo( &lt;/td )</code>.
 * <p>
 * Meaning, on half-open token regions [from, to): a landmark of k words matches at p if it matches
 * tokens [p, p+k) (literal: equal text, wildcard: MatchToken.matches) and p+k &lt;= to. A landmark
 * of a single word that the "Stalker" context's matcher table binds to PositionMatcher's end of
 * parent ("$", registered with TokenizationUtils.registerMatcherForAllAvailableTokenizers; run
 * registers it itself) matches only at p == to, with length 0; else, and inside a longer landmark,
 * the word is the literal token.
 * An item rule applied to [from, to): pos = from; for each start landmark in turn, find its first
 * match p &gt;= pos, pos = p + k (none: the rule fails). start = pos; the end landmark's first match
 * p &gt;= start gives end = p (none: fails). The result is [start, end), possibly empty.
 * An iteration rule applied to a list region [from, to) applies the rule repeatedly from pos = from;
 * each result [s, e) with e &gt; s is one tuple region and the next application starts at e; it stops
 * at the first failure or empty result.
 * <p>
 * The ECT walk: the root (type 6) covers the whole token list and gives a tuple; a LIST node
 * (type 0): its item rule gives the list region inside the parent region, its iteration rule the
 * tuple regions inside that (tuples its NodeFilter rejects are dropped); a GROUP (type 1): its item
 * rule gives the tuple region; a leaf: its item rule gives the value span inside the parent tuple,
 * and its text is the source from the first token's begin to the last token's end. A node whose
 * rule fails is left out; a non-leaf without an item rule takes the whole parent region. An ECT whose
 * root is not of type 6 (made from api items) is extracted inside a tuple covering the page.
 */
public class Extractor {
    /**
     * The word that opens a landmark; a ")" followed by it closes the landmark before.
     */
    private static final String SKIP = "SkipTo(";
    private static final String OR = "||";
    /**
     * isEnd looks words up in this "Stalker" table whatever tokenizer the wrapper names, so "$" is
     * the end of parent only if it is registered here.
     */
    private static final TokenizationContext MATCHERS = TokenizationContext.newInstance("Stalker", "Stalker");

    /** Extracts the document with the wrapper's ECT, on the tokens of the wrapper's tokenizer. */
    public static Idt run(Wrapper a_w, Document a_d) {
        // A wrapper without a tokenizer id uses "Stalker", the same as the matcher table.
        String id = a_w.getTokenizerId() == null ? "Stalker" : a_w.getTokenizerId();
        // Must run before any rule is applied: without it isEnd finds no matcher for "$" and the
        // word is matched as the literal token.
        TokenizationUtils.registerMatcherForAllAvailableTokenizers("$", PositionMatcher.getEndOfParentInstance());
        DefaultElsyDoc doc = new DefaultElsyDoc(a_d.getContent(), TokenizationContext.newInstance(id, id));
        ExtractionNode root = a_w.getEct().getRoot();
        ExtractedNode top;
        // The ROOT's children are extracted straight into one tuple over all tokens, [0, size);
        // the root's own item rule is not applied.
        if (root.getType() == ExtractionNode.ROOT) {
            top = new ExtractedNode(root.getName(), ExtractedNode.TUPLE);
            extractChildren(top, (NonLeafNode) root, doc, 0, doc.size());
        } else {
            // Any other root is an item of its own: its rule is applied to the whole page and its
            // result becomes the one child of this tuple.
            top = new ExtractedNode(a_w.getEct().getName(), ExtractedNode.TUPLE);
            extract(top, root, doc, 0, doc.size());
        }
        return new Idt(top);
    }

    private static void extractChildren(ExtractedNode a_tuple, NonLeafNode a_node, DefaultElsyDoc a_doc,
                                        int a_from, int a_to) {
        List ch = a_node.getElements();
        for (int i = 0; i < ch.size(); i++) {
            extract(a_tuple, (ExtractionNode) ch.get(i), a_doc, a_from, a_to);
        }
    }

    /** Adds what a_node gives in the region [a_from, a_to) of its parent to a_parent. */
    private static void extract(ExtractedNode a_parent, ExtractionNode a_node, DefaultElsyDoc a_doc,
                                int a_from, int a_to) {
        String rule = a_node.getItemRule();
        // A null or empty item rule gives the whole parent region.
        IntPair r = rule == null || rule.equals("") ? new IntPair(a_from, a_to) : applyRule(rule, a_doc.toList(), a_from, a_to);
        // A failed rule adds nothing, not even an empty node.
        if (r == null) return;
        if (a_node instanceof LeafNode) {
            String text = a_doc.tiSubDoc(r.first, r.second).toString();
            a_parent.addChild(new ExtractedNode(a_node.getName(), ExtractedNode.LEAF, r.first, r.second, text, -1));
            return;
        }
        NonLeafNode node = (NonLeafNode) a_node;
        // Any non-leaf that is not a LIST (a GROUP) gives one tuple over its region.
        if (node.getType() != ExtractionNode.LIST) {
            ExtractedNode tuple = new ExtractedNode(node.getName(), ExtractedNode.TUPLE);
            extractChildren(tuple, node, a_doc, r.first, r.second);
            a_parent.addChild(tuple);
            return;
        }
        ExtractedNode list = new ExtractedNode(node.getName(), ExtractedNode.LIST);
        // A null or unparsable iteration rule gives no rows; the list is still added, empty, as it
        // is when the filter drops every row.
        List rows = applyIterationRule(node.getIterationRule(), a_doc.toList(), r.first, r.second);
        for (int i = 0; i < rows.size(); i++) {
            IntPair row = (IntPair) rows.get(i);
            ExtractedNode tuple = new ExtractedNode("row", ExtractedNode.TUPLE);
            extractChildren(tuple, node, a_doc, row.first, row.second);
            if (node.getFilter() == null || node.getFilter().accept(tuple)) list.addChild(tuple);
        }
        a_parent.addChild(list);
    }

    /** @return the [start, end) token span the rule gives in [a_from, a_to), or null if it fails */
    public static IntPair applyRule(String a_rule, List a_tokens, int a_from, int a_to) {
        List lms = parse(a_rule);
        if (lms == null) return null;
        int pos = a_from;
        // Every landmark but the last is a start landmark and is consumed: a 2-word landmark
        // matched at p = 10 moves pos to 12.
        for (int i = 0; i < lms.size() - 1; i++) {
            String[] lm = (String[]) lms.get(i);
            int p = find(lm, a_tokens, pos, a_to);
            if (p < 0) return null;
            pos = p + length(lm);
        }
        // The end landmark is not consumed: end is its first token, so end == pos gives an empty
        // span, which still succeeds here.
        int end = find((String[]) lms.get(lms.size() - 1), a_tokens, pos, a_to);
        return end < 0 ? null : new IntPair(pos, end);
    }

    /** @return the IntPair tuple regions the iteration rule gives in the list region [a_from, a_to) */
    public static List applyIterationRule(String a_rule, List a_tokens, int a_from, int a_to) {
        List regions = new ArrayList();
        int pos = a_from;
        while (true) {
            IntPair r = applyRule(a_rule, a_tokens, pos, a_to);
            // An empty region must stop the loop: pos = r.second would not advance and the same
            // result would repeat forever.
            if (r == null || r.second <= r.first) break;
            regions.add(r);
            // The next tuple is searched from this one's end, so tuples never overlap and come in
            // page order.
            pos = r.second;
        }
        return regions;
    }

    /** The landmarks of a rule, the end landmark last; null if the text is not a rule. */
    static List parse(String a_rule) {
        if (a_rule == null) return null;
        List words = new ArrayList();
        String[] ws = a_rule.split(" ");
        // Double blanks give empty strings; dropping them means extra blanks do not change the
        // rule.
        for (int i = 0; i < ws.length; i++) if (ws[i].length() > 0) words.add(ws[i]);
        List lms = new ArrayList();
        int ends = -1;
        int i = 0;
        while (i < words.size()) {
            String w = (String) words.get(i);
            // Only the first "||" outside a landmark splits the rule; a second one there makes the
            // text not a rule.
            if (w.equals(OR) && ends < 0) {
                ends = lms.size();
                i++;
                continue;
            }
            if (!w.equals(SKIP)) return null;
            List lm = new ArrayList();
            for (i++; ; i++) {
                // A landmark that is never closed makes the text not a rule.
                if (i >= words.size()) return null;
                String t = (String) words.get(i);
                // A ")" before any other word stays a literal token, so a rule can match ")" in
                // the page.
                if (t.equals(")") && (i + 1 == words.size() || words.get(i + 1).equals(SKIP) || words.get(i + 1).equals(OR))) break;
                lm.add(t);
            }
            i++;
            // "SkipTo( )" gives an empty landmark, which find matches at its search position.
            lms.add(lm.toArray(new String[lm.size()]));
        }
        // Exactly one landmark must follow "||": "SkipTo( a ) ||" and "SkipTo( a ) || SkipTo( b )
        // SkipTo( c )" are not rules.
        if (ends < 0 || lms.size() != ends + 1) return null;
        return lms;
    }

    private static boolean isEnd(String[] a_lm) {
        // Only a one-word landmark can be the end marker; "$" among other words is the literal
        // token.
        return a_lm.length == 1 && MATCHERS.getMatcher(a_lm[0]) == PositionMatcher.getEndOfParentInstance();
    }

    private static int length(String[] a_lm) {
        return isEnd(a_lm) ? 0 : a_lm.length;
    }

    /** The first p >= a_pos where the landmark matches inside [.., a_to), or -1. */
    private static int find(String[] a_lm, List a_tokens, int a_pos, int a_to) {
        // The end marker matches only at a_to, and only while the search has not passed it.
        if (isEnd(a_lm)) return a_pos <= a_to ? a_to : -1;
        // The whole landmark must lie before a_to; a_to is exclusive and must not exceed the token
        // count.
        for (int p = a_pos; p + a_lm.length <= a_to; p++) {
            int k = 0;
            while (k < a_lm.length && matches(a_lm[k], a_tokens.get(p + k))) k++;
            if (k == a_lm.length) return p;
        }
        return -1;
    }

    /** True if the rule word matches the token (its exact text, or a wildcard class holding it). */
    static boolean matches(String a_word, Object a_token) {
        // Names of at least three chars wrapped in "_" are looked up; an unknown name, and "_" or
        // "__", fall back to literal text.
        if (a_word.length() > 2 && a_word.startsWith("_") && a_word.endsWith("_")) {
            // With no tokens every wildcard matches, so this lists all seven.
            List ws = MatchToken.theWildcards.matchingWildcards(new ArrayList()); // all of them
            for (int i = 0; i < ws.size(); i++) {
                if (ws.get(i).toString().equals(a_word)) return ((MatchToken) ws.get(i)).matches((MatchableToken) a_token);
            }
        }
        return a_word.equals(((MatchableToken) a_token).getText());
    }
}
