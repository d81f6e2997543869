package com.eldatra.learning.laststretch.rulesearch;

import com.eldatra.learning.core.common.IntPair;
import com.eldatra.learning.core.common.Pair;
import com.eldatra.learning.stalker.markup.EctMarkup;
import com.eldatra.learning.stalker.markup.Markup;
import com.eldatra.learning.stalker.markup.MarkupTreeNode;
import com.eldatra.learning.stalker.markup.PageMarkup;
import com.eldatra.tokenization.impl.TokenizationContext;
import com.eldatra.wrap.agent.ExtractionNode;
import com.eldatra.wrap.agent.LeafNode;
import com.eldatra.wrap.agent.NonLeafNode;
import com.eldatra.wrap.extract.Extractor;
import com.eldatra.wrap.extract.rules.MatchToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Learns the landmark rules of an ECT from the training markup of its pages (STALKER style).
 * <p>
 * Every marked leaf becomes a LeafNode (type 2), every marked list a NonLeafNode (type 0), under a
 * root of type 6; nodes are named after their markup. A node's examples are, over all pages (and
 * list items), the span of its parent and its own span. Its item rule is the shortest rule (in the
 * language of {@link Extractor}) that gives back the span of every example: the start part is a
 * landmark made of the tokens just before the span (generalised to a MatchToken wildcard where the
 * examples differ), with earlier SkipTo landmarks put in front while its first match comes too early
 * in some example; the end part is the "$" of the parent's end or a landmark made of the tokens just
 * after the span. A list's iteration rule is learned the same way from the items of each list, each
 * searched from the end of the item before (see learnList). Every candidate is checked with
 * Extractor.applyRule / applyIterationRule over every example. A node without a consistent rule gets
 * none (null).
 */
public class Api {
    /** The most tokens of the landmark just before a span, of one put in front of it, after a span. */
    private static final int MAX_LAST = 10;
    private static final int MAX_FRONT = 3;
    private static final int MAX_END = 16;
    /** The most landmarks of a start part, candidates kept per step, positions searched per window. */
    private static final int MAX_LANDMARKS = 4;
    private static final int BEAM = 6;
    private static final int MAX_WINDOW = 80;
    /** The most tokens a list item's region is widened by on either side. */
    private static final int MAX_WIDEN = 4;
    /** The most other list spans tried. */
    private static final int MAX_LIST_ENDS = 8;
    private static final String ROOT_NAME = "AutoEct";

    /**
     * Learns the ECT of a_markup, whose computeMarkups has run.
     * @param a_ctx         the tokenizer the markup's pages were tokenized with
     * @param a_algorithm   the name of the rule search ("AB"); there is one search, so it is not read
     * @param a_options     not used (null)
     * @return a Pair of Boolean (every node got its rules) and the root NonLeafNode (type 6)
     */
    public static Pair buildExtractionNode(TokenizationContext a_ctx, String a_algorithm,
                                           EctMarkup a_markup, Object a_options) {
        NonLeafNode root = new NonLeafNode(ExtractionNode.ROOT, "", ROOT_NAME, null, null, null, null, false);
        List regions = new ArrayList();
        for (Iterator it = a_markup.getPages().iterator(); it.hasNext(); ) {
            PageMarkup p = (PageMarkup) it.next();
            // A page's region is all its tokens. PageMarkup.getMarkup always gives the whole page,
            // so the page node always counts as marked.
            regions.add(new Region(p.getTokens(), p, 0, p.getTokens().size()));
        }
        boolean complete = addChildren(root, regions);
        return new Pair(Boolean.valueOf(complete), root);
    }

    /** A marked node and the token region [from, to) of it on its page. */
    static class Region {
        List tokens;
        MarkupTreeNode node;
        int from;
        int to;

        Region(List a_tokens, MarkupTreeNode a_node, int a_from, int a_to) {
            tokens = a_tokens;
            node = a_node;
            from = a_from;
            to = a_to;
        }
    }

    /** A training example: the span [s, e) of an item inside the region [from, to). */
    static class Example extends Region {
        /**
         * The span [s, e) is half-open and lies inside the region copied from the parent.
         */
        int s;
        int e;

        Example(Region a_parent, int a_s, int a_e) {
            super(a_parent.tokens, a_parent.node, a_parent.from, a_parent.to);
            s = a_s;
            e = a_e;
        }
    }

    /** Adds a node for every marked child of the given regions' nodes; @return all rules found */
    private static boolean addChildren(NonLeafNode a_parent, List a_regions) {
        // A linked set gives one node per name, even when the name is marked on many pages. Nodes
        // are added in the order names are first seen.
        Set names = new LinkedHashSet();
        for (int i = 0; i < a_regions.size(); i++) {
            for (Iterator it = ((Region) a_regions.get(i)).node.getNamedChildren().iterator(); it.hasNext(); ) {
                MarkupTreeNode c = (MarkupTreeNode) it.next();
                // Only children with a computed span count. getNamedMarkup also makes empty
                // children, and those are skipped here.
                if (c.getMarkup() != null) names.add(c.getName());
            }
        }
        boolean complete = true;
        for (Iterator it = names.iterator(); it.hasNext(); ) {
            String name = (String) it.next();
            List examples = new ArrayList();
            boolean isList = false;
            for (int i = 0; i < a_regions.size(); i++) {
                Region r = (Region) a_regions.get(i);
                // This makes an empty child where this region lacks the name. Its null span leaves
                // the region out of the examples.
                MarkupTreeNode c = r.node.getNamedMarkup(name);
                Markup m = c.getMarkup();
                if (m != null) {
                    // Markup ends are inclusive, so one is added to get a half-open span: begin 5,
                    // end 7 gives [5, 8).
                    Example x = new Example(r, m.getBegin(), m.getEnd() + 1);
                    // The example keeps its parent's region bounds but takes its own node, so
                    // rows() and the nested addChildren read this node's items and children.
                    x.node = c;
                    examples.add(x);
                    isList |= c.isList();
                }
            }
            if (isList) {
                complete &= addList(a_parent, name, examples);
            } else {
                String rule = learnRule(examples);
                a_parent.addChildNode(new LeafNode(ExtractionNode.STRING, "", name, rule, null, null, false));
                // A leaf is added even without a rule; only the result reports the gap.
                complete &= rule != null;
            }
        }
        return complete;
    }

    /**
     * Adds a list node. Its items' regions are their marked spans, widened by a few tokens on either
     * side when the rules of what is inside need them (e.g. a nested list ending with the item needs
     * its items' end landmark inside); the narrowest widening whose rules are all found is taken.
     */
    private static boolean addList(NonLeafNode a_parent, String a_name, List a_examples) {
        NonLeafNode best = null;
        // Widenings are tried by total size first, then with fewer tokens before: sum 1 tries (0,
        // 1) and then (1, 0). Each side stays within MAX_WIDEN.
        for (int sum = 0; sum <= 2 * MAX_WIDEN; sum++) {
            for (int before = Math.max(0, sum - MAX_WIDEN); before <= Math.min(sum, MAX_WIDEN); before++) {
                NonLeafNode n = new NonLeafNode(ExtractionNode.LIST, "", a_name, null, null, null, null, false);
                if (learnList(n, a_examples, before, sum - before)) {
                    a_parent.addChildNode(n);
                    return true;
                }
                // && binds before ||, so the first attempt is kept unless a later one has an
                // iteration rule and it has none.
                if (best == null || n.getIterationRule() != null && best.getIterationRule() == null) best = n;
            }
        }
        // The node is added even when incomplete, so the tree keeps every marked name.
        a_parent.addChildNode(best);
        return false;
    }

    /**
     * Learns the rules of list node a_n and of its children for item regions widened by a_before and
     * a_after tokens. The iteration rule is learned from the items after the first of every list, each
     * searched from the end of the item before up to the parent's end (from the parent's start when no
     * list has two items). A list's span then runs from the last position the iteration rule finds
     * its first item from to a place after its last item and before the iteration rule would find
     * one more: just past the last item's end landmark, else the parent's end, else where a landmark
     * after the last item first matches. The item rule is learned for that span, and the iteration
     * rule must give back the items in it.
     * @return true if every rule was found
     */
    private static boolean learnList(NonLeafNode a_n, List a_examples, int a_before, int a_after) {
        List firsts = new ArrayList();
        List rest = new ArrayList();
        List items = new ArrayList();
        List allRows = new ArrayList();
        for (int i = 0; i < a_examples.size(); i++) {
            Example x = (Example) a_examples.get(i);
            List rows = rows(x, a_before, a_after);
            // Overlapping or out-of-parent items reject this widening as a whole.
            if (rows == null) return false;
            // A list without marked items adds no entry to firsts or allRows, so both stay indexed
            // by the same list.
            if (rows.isEmpty()) continue;
            allRows.add(rows);
            for (int r = 0; r < rows.size(); r++) {
                Region m = (Region) rows.get(r);
                // Each item is searched from the previous item's widened end. The first item is
                // searched from the parent region's start.
                int from = r == 0 ? x.from : ((Region) rows.get(r - 1)).to;
                (r == 0 ? firsts : rest).add(new Example(new Region(x.tokens, x.node, from, x.to), m.from, m.to));
            }
            items.addAll(rows);
        }
        List iterRules = learnRules(rest.isEmpty() ? firsts : rest);
        // Rules come shortest first. The first one that yields an item rule and reproduces every
        // list's items is kept.
        for (int c = 0; c < iterRules.size() && a_n.getIterationRule() == null; c++) {
            String rule = (String) iterRules.get(c);
            String end = rule.substring(rule.indexOf("|| ") + 3);
            // k is the end landmark's token count: "SkipTo( a b )" splits into four words, so k =
            // 2. A "$" end has none.
            int k = end.equals("SkipTo( $ )") ? 0 : words(end) - 2;
            // per list: [u, lo] the tightest span, hi the last end before one more item is found
            List lists = new ArrayList();
            int[] hi = new int[firsts.size()];
            // The loop stops at the first list with no suitable start, since lists.size() then
            // falls behind i.
            for (int i = 0; i < firsts.size() && lists.size() == i; i++) {
                Example f = (Example) firsts.get(i);
                List rows = (List) allRows.get(i);
                int last = ((Region) rows.get(rows.size() - 1)).to;
                // This checks whether the iteration rule would find one more item after the last
                // one.
                IntPair more = Extractor.applyRule(rule, f.tokens, last, f.to);
                // With no further item, the span may reach the parent's end. Otherwise it must
                // stop before that item is complete: one token short of its end landmark (item end
                // 40 with k = 1 gives 40), or at its start for a "$" end.
                hi[i] = more == null || more.second <= more.first ? f.to : k == 0 ? more.first : more.second + k - 1;
                // u walks back from the first item's start, and the first u that still yields
                // exactly that item is kept. The span must hold the last item's end landmark, so
                // last + k must not pass hi.
                for (int u = f.s; u >= f.from && last + k <= hi[i]; u--) {
                    IntPair r = Extractor.applyRule(rule, f.tokens, u, f.to);
                    if (r != null && r.first == f.s && r.second == f.e) {
                        lists.add(new Example(f, u, last + k));
                        break;
                    }
                }
            }
            // A list with no such start rejects this iteration rule.
            if (lists.size() < firsts.size()) continue;
            String itemRule = learnRule(lists);
            // Other span ends are tried only while no item rule fits.
            for (Iterator it = listEnds(lists, hi).iterator(); itemRule == null && it.hasNext(); ) {
                lists = (List) it.next();
                itemRule = learnRule(lists);
            }
            for (int i = 0; i < lists.size() && itemRule != null; i++) {
                Example x = (Example) lists.get(i);
                // Within the list span, the iteration rule must give back exactly the widened
                // items, in order. A count or boundary mismatch discards the item rule.
                List got = Extractor.applyIterationRule(rule, x.tokens, x.s, x.e);
                List rows = (List) allRows.get(i);
                boolean same = got.size() == rows.size();
                for (int r = 0; r < got.size() && same; r++) {
                    IntPair g = (IntPair) got.get(r);
                    same = g.first == ((Region) rows.get(r)).from && g.second == ((Region) rows.get(r)).to;
                }
                if (!same) itemRule = null;
            }
            if (itemRule != null) {
                a_n.setItemRule(itemRule);
                a_n.setIterationRule(rule);
            }
        }
        // Children are learned from the widened item regions even when the list's own rules are
        // missing.
        return addChildren(a_n, items) && a_n.getIterationRule() != null;
    }

    /**
     * Other spans for the lists a_lists (each [u, lo)) ending at most at a_hi: up to the parent's
     * end, then up to where a landmark of the first list's tokens after lo first matches from u.
     */
    private static List listEnds(List a_lists, int[] a_hi) {
        List alternatives = new ArrayList();
        List toParentEnd = new ArrayList();
        for (int i = 0; i < a_lists.size(); i++) {
            Example x = (Example) a_lists.get(i);
            // Only lists that may reach the parent's end get the span [u, to). This alternative
            // counts only if every list may do so.
            if (a_hi[i] == x.to) toParentEnd.add(new Example(x, x.s, x.to));
        }
        if (toParentEnd.size() == a_lists.size()) alternatives.add(toParentEnd);
        Example x0 = (Example) a_lists.get(0);
        // Landmark starts run from the first list's tightest end up to its hi, over at most
        // MAX_WINDOW positions.
        for (int t = x0.e; t <= a_hi[0] && t < x0.e + MAX_WINDOW; t++) {
            for (int k = 1; k <= MAX_FRONT && t + k <= x0.to; k++) {
                StringBuffer lm = new StringBuffer("|| SkipTo(");
                for (int j = t; j < t + k; j++) lm.append(' ').append(x0.tokens.get(j));
                List lists = new ArrayList();
                for (int i = 0; i < a_lists.size() && lists.size() == i; i++) {
                    Example x = (Example) a_lists.get(i);
                    // The landmark is searched from each list's start. Its first match must begin
                    // between the tightest end and hi, and that match becomes the list's span end.
                    IntPair p = Extractor.applyRule(lm + " )", x.tokens, x.s, x.to);
                    if (p != null && p.second >= x.e && p.second <= a_hi[i]) lists.add(new Example(x, x.s, p.second));
                }
                // Every list must accept the landmark. At most MAX_LIST_ENDS alternatives are
                // kept, though the scan goes on.
                if (lists.size() == a_lists.size() && alternatives.size() < MAX_LIST_ENDS) alternatives.add(lists);
            }
        }
        return alternatives;
    }

    /**
     * The regions of the marked items of a list example, widened by a_before and a_after tokens;
     * null if widened items overlap or leave the list's parent.
     */
    private static List rows(Example a_list, int a_before, int a_after) {
        List rows = new ArrayList();
        int last = a_list.from;
        for (Iterator it = a_list.node.getIndexedChildren().iterator(); it.hasNext(); ) {
            MarkupTreeNode row = (MarkupTreeNode) it.next();
            Markup m = row.getMarkup();
            if (m == null) continue;
            Region r = new Region(a_list.tokens, row, m.getBegin() - a_before, m.getEnd() + 1 + a_after);
            // last begins at the parent region's start, so this also rejects an item widened past
            // the parent's start or onto the previous item.
            if (r.from < last || r.to > a_list.to) return null;
            rows.add(r);
            last = r.to;
        }
        return rows;
    }

    /** The shortest rule giving every example's span; null if there is none. */
    static String learnRule(List a_examples) {
        List rules = learnRules(a_examples);
        return rules.isEmpty() ? null : (String) rules.get(0);
    }

    /** The rules giving every example's span, the shortest first. */
    private static List learnRules(List a_examples) {
        List good = new ArrayList();
        if (a_examples.isEmpty()) return good;
        List starts = learnStarts(a_examples);
        List ends = learnEnds(a_examples);
        List rules = new ArrayList();
        for (int i = 0; i < starts.size(); i++) {
            for (int j = 0; j < ends.size(); j++) {
                // Start parts end in a blank or are empty, so the joined rule reads "SkipTo( a )
                // || SkipTo( b ) ".
                rules.add(starts.get(i) + "|| " + ends.get(j));
            }
        }
        // Collections.sort is stable, so rules of equal length keep the order of starts, then
        // ends.
        Collections.sort(rules, BY_LENGTH);
        for (int i = 0; i < rules.size(); i++) {
            String rule = (String) rules.get(i);
            if (isConsistent(rule, a_examples)) good.add(rule.trim());
        }
        return good;
    }

    private static final java.util.Comparator BY_LENGTH = new java.util.Comparator() {
        public int compare(Object a, Object b) {
            return words((String) a) - words((String) b);
        }
    };

    private static int words(String a_rule) {
        // This counts blank-separated words. The trailing blank of a landmark adds no word, so
        // "SkipTo( a b ) " counts 4.
        return a_rule.split(" ").length;
    }

    private static boolean isConsistent(String a_rule, List a_examples) {
        for (int i = 0; i < a_examples.size(); i++) {
            Example x = (Example) a_examples.get(i);
            IntPair p = Extractor.applyRule(a_rule, x.tokens, x.from, x.to);
            if (p == null || p.first != x.s || p.second != x.e) return false;
        }
        return true;
    }

    /** The end landmarks ("SkipTo( .. ) ") whose first match from each example's start is its end. */
    private static List learnEnds(List a_examples) {
        List ends = new ArrayList();
        boolean atEnd = true;
        for (int i = 0; i < a_examples.size(); i++) {
            Example x = (Example) a_examples.get(i);
            // The "$" end fits only when every span ends at its region's end.
            atEnd &= x.e == x.to;
        }
        if (atEnd) ends.add("SkipTo( $ )");
        for (int k = 1; k <= MAX_END; k++) {
            String lm = landmark(a_examples, k, false);
            if (lm == null) continue;
            boolean ok = true;
            for (int i = 0; i < a_examples.size() && ok; i++) {
                Example x = (Example) a_examples.get(i);
                // The end landmark is searched from the span start, and its first match must begin
                // right at the span end.
                IntPair p = Extractor.applyRule("|| " + lm, x.tokens, x.s, x.to);
                ok = p != null && p.second == x.e;
            }
            if (ok) ends.add(lm);
        }
        return ends;
    }

    /**
     * A landmark of the k tokens just before (a_before) or just after each example's span: a
     * token's text where the examples agree, else the most specific MatchToken wildcard of them;
     * null if the examples leave no room.
     */
    private static String landmark(List a_examples, int a_k, boolean a_before) {
        StringBuffer sb = new StringBuffer("SkipTo(");
        for (int j = 0; j < a_k; j++) {
            List column = new ArrayList();
            for (int i = 0; i < a_examples.size(); i++) {
                Example x = (Example) a_examples.get(i);
                // Before the span this takes tokens s-k to s-1; after it, tokens e to e+k-1.
                int p = a_before ? x.s - a_k + j : x.e + j;
                if (p < x.from || p >= x.to) return null;
                column.add(x.tokens.get(p));
            }
            sb.append(' ').append(word(column));
        }
        // A lone "$" token would read as the region-end landmark "SkipTo( $ )".
        if (a_k == 1 && sb.toString().equals("SkipTo( $")) return null;
        return sb.append(" ) ").toString();
    }

    /** The rule word matching all of a_tokens: their common text, else their most specific wildcard. */
    private static String word(List a_tokens) {
        String text = a_tokens.get(0).toString();
        for (int i = 1; i < a_tokens.size(); i++) {
            if (!text.equals(a_tokens.get(i).toString())) {
                // When the tokens differ, this takes the first wildcard matchingWildcards gives
                // for all of them.
                return MatchToken.theWildcards.matchingWildcards(a_tokens).get(0).toString();
            }
        }
        return text;
    }

    /** A start part being searched: its landmarks, and per example where it must be applied from. */
    private static class Start {
        String text;
        int words;
        /**
         * Per example, the window (lo, hi] holds the positions this part must be applied from to
         * reach the span start. hits counts the region starts inside their windows.
         */
        int[] lo;
        int[] hi;
        int hits;

        /** @return true if applying it from each example's region start gives the span start */
        boolean done(List a_examples) {
            return hits == a_examples.size();
        }
    }

    /**
     * The start parts (text ending in a blank, "" for none) whose landmarks, skipped to from each
     * example's region start, end at the example's span start; the shortest first.
     * <p>
     * A start part is searched from its last landmark backwards. For a landmark L and a window
     * (lo, hi] of positions where the part after it must begin, the positions from which L's first
     * match ends inside the window form again a window (lo', hi'] (from the match before the first
     * good one to the last good one); the start part is complete when every region start lies in
     * its window, else a landmark is put in front of it, searched in the new window.
     */
    private static List learnStarts(List a_examples) {
        List found = new ArrayList();
        int n = a_examples.size();
        Start first = new Start();
        first.text = "";
        first.lo = new int[n];
        first.hi = new int[n];
        for (int i = 0; i < n; i++) {
            Example x = (Example) a_examples.get(i);
            // The empty part reaches the span start only when applied from it, so the window is
            // (s-1, s].
            first.lo[i] = x.s - 1;
            first.hi[i] = x.s;
            if (x.from == x.s) first.hits++;
        }
        if (first.done(a_examples)) {
            found.add("");
            return found;
        }
        // The cache is shared over the search, so each landmark's matches on a page are found only
        // once.
        Map occurrences = new HashMap();
        List beam = Collections.singletonList(first);
        // The search stops after the first depth that completes any part, so found holds only
        // parts with the fewest landmarks.
        for (int depth = 0; depth < MAX_LANDMARKS && found.isEmpty(); depth++) {
            List next = new ArrayList();
            for (int b = 0; b < beam.size(); b++) {
                Start st = (Start) beam.get(b);
                // The last landmark comes from the tokens just before the span and may use
                // wildcards. Earlier ones are literal tokens of the first example.
                List lms = depth == 0 ? lastLandmarks(a_examples) : frontLandmarks(a_examples, st);
                for (int c = 0; c < lms.size(); c++) {
                    Start ns = prepend(a_examples, st, (String) lms.get(c), occurrences);
                    if (ns == null) continue;
                    if (ns.done(a_examples)) found.add(ns.text);
                    else next.add(ns);
                }
            }
            Collections.sort(next, new java.util.Comparator() {
                public int compare(Object a, Object b) {
                    Start sa = (Start) a;
                    Start sb = (Start) b;
                    // Parts that cover more examples come first, then shorter ones; BEAM of them
                    // go on.
                    return sa.hits != sb.hits ? sb.hits - sa.hits : sa.words - sb.words;
                }
            });
            beam = next.subList(0, Math.min(BEAM, next.size()));
        }
        Collections.sort(found, BY_LENGTH);
        return found;
    }

    /** Landmarks of the tokens just before the span start, shortest first. */
    private static List lastLandmarks(List a_examples) {
        List lms = new ArrayList();
        for (int k = 1; k <= MAX_LAST; k++) {
            String lm = landmark(a_examples, k, true);
            if (lm != null) lms.add(lm);
        }
        return lms;
    }

    /** Literal landmarks of the first example's tokens ending inside its window. */
    private static List frontLandmarks(List a_examples, Start a_st) {
        List lms = new ArrayList();
        Example x = (Example) a_examples.get(0);
        // The landmark must end inside the first example's window and hold at least one token of
        // its region.
        int low = Math.max(a_st.lo[0] + 1, x.from + 1);
        for (int q = a_st.hi[0]; q >= low && q > a_st.hi[0] - MAX_WINDOW; q--) {
            for (int k = 1; k <= MAX_FRONT && q - k >= x.from; k++) {
                StringBuffer sb = new StringBuffer("SkipTo(");
                for (int j = q - k; j < q; j++) sb.append(' ').append(x.tokens.get(j));
                // A lone "$" would read as the region-end landmark.
                if (k == 1 && x.tokens.get(q - 1).toString().equals("$")) continue;
                lms.add(sb.append(" ) ").toString());
            }
        }
        return lms;
    }

    /** a_st with a_lm in front, with its windows; null if a_lm ends inside no example's window. */
    private static Start prepend(List a_examples, Start a_st, String a_lm, Map a_occurrences) {
        int k = words(a_lm) - 2;
        Start ns = new Start();
        ns.text = a_lm + a_st.text;
        ns.words = a_st.words + k + 2;
        ns.lo = new int[a_examples.size()];
        ns.hi = new int[a_examples.size()];
        for (int i = 0; i < a_examples.size(); i++) {
            Example x = (Example) a_examples.get(i);
            int[] occ = occurrences(a_lm, x.tokens, a_occurrences);
            int prev = x.from - 1;
            int firstGood = -1;
            int lastGood = -1;
            // Matches are in page order, so the loop stops at the first one ending past hi.
            for (int j = 0; j < occ.length && occ[j] + k <= a_st.hi[i]; j++) {
                if (occ[j] < x.from || occ[j] + k > x.to) continue;
                // A match ending inside (lo, hi] is good. Among matches ending at or before lo,
                // the latest one bounds the new window from below.
                if (occ[j] + k > a_st.lo[i]) {
                    if (firstGood < 0) firstGood = occ[j];
                    lastGood = occ[j];
                } else {
                    prev = occ[j];
                }
            }
            // A landmark that ends inside no window of some example drops the candidate.
            if (firstGood < 0) return null;
            ns.lo[i] = prev;
            // Applied from any position in (prev, lastGood], the landmark's first match ends
            // inside the old window. For example, a bad match at 10 and good ones at 20 and 30
            // give the window (10, 30].
            ns.hi[i] = lastGood;
            if (x.from > prev && x.from <= lastGood) ns.hits++;
        }
        return ns;
    }

    /** The positions of all matches of a landmark on a page, found with Extractor.applyRule. */
    private static int[] occurrences(String a_lm, List a_tokens, Map a_cache) {
        List key = new ArrayList();
        key.add(a_lm);
        // The cache is keyed by the landmark and the identity of the page's token list.
        key.add(Integer.valueOf(System.identityHashCode(a_tokens)));
        int[] occ = (int[]) a_cache.get(key);
        if (occ == null) {
            List ps = new ArrayList();
            String rule = "|| " + a_lm;
            IntPair p = Extractor.applyRule(rule, a_tokens, 0, a_tokens.size());
            while (p != null) {
                ps.add(Integer.valueOf(p.second));
                // p.second is where the match begins. The next search starts one past it, so
                // overlapping matches are found too.
                p = Extractor.applyRule(rule, a_tokens, p.second + 1, a_tokens.size());
            }
            occ = new int[ps.size()];
            for (int i = 0; i < occ.length; i++) occ[i] = ((Integer) ps.get(i)).intValue();
            a_cache.put(key, occ);
        }
        return occ;
    }
}
