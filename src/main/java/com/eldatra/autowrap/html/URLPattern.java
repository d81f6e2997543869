/*
 * Learns a token pattern from a set of strings and tests new strings against it. match() tokenizes
 * each string and folds it into m_tokens: the first string's tokens are taken as they are, and
 * later ones are combined with the current pattern by LCS.algC. The strings are kept so the
 * per-slot patterns can be rebuilt. getUncovered() splits a string into the runs of tokens lying
 * before, between and after the pattern tokens, and makeSlotPatterns() builds one SlotPattern per
 * run position from every stored string. matches() checks a new string's runs against those slot
 * patterns, which match() clears so they are rebuilt lazily.
 */
package com.eldatra.autowrap.html;

import com.eldatra.common.util.javax.Files;
import com.eldatra.learning.core.stdalgo.longestcommonsequence.LCS;
import com.eldatra.tokenization.impl.TokenizationContext;
import com.eldatra.tokenization.tokenizers.stalker.StalkerToken;
import com.eldatra.wrap.extract.rules.MatchToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class URLPattern {
	/**
	 * Every string passed to match(), kept so that makeSlotPatterns() can recompute the slot
	 * patterns from all of them.
	 */
	private List m_strings = new ArrayList();
	/**
	 * Stays null until the first match(); while it is null, getUncovered() returns null and
	 * matches() returns false.
	 */
	private List m_tokens = null;
	/**
	 * One SlotPattern per run position; null means stale, and getSlotPatterns() rebuilds it on the
	 * next use.
	 */
	private List m_slotPatterns;
	private TokenizationContext m_tokenizationContext;

	public URLPattern(TokenizationContext tokenizationContext) {
		m_tokenizationContext = tokenizationContext;
	}

	public boolean matches(String url) {

		// Null when no string has been matched yet, or when the pattern tokens are not all found
		// in order in url.
		List innerLists = getUncovered(url);
		if (innerLists == null) {
			return false;
		}

		if (innerLists.size() != getSlotPatterns().size()) {
			throw new Error("wrong m_slotPatterns size.");
		}

		// Runs and slot patterns are paired by position, so run i is checked only against slot
		// pattern i.
		Iterator list = innerLists.iterator();
		Iterator pat = getSlotPatterns().iterator();
		while (list.hasNext()) {
			List tokens = (List) list.next();
			SlotPattern slotPattern = (SlotPattern) pat.next();
			if (!slotPattern.matches(tokens)) {
				return false;
			}
		}
		return true;
	}

	private boolean matches0(String url) {

		if (m_tokens == null) {
			return false;
		}

		List tokens = tokenize(url, m_tokenizationContext);
		int idxPat = 0;
		// Greedy scan: a url token advances idxPat only if it equals the next pattern token, e.g.
		// pattern [a,b] and url [a,x,b] give idxPat 2, so the result is true.
		for (int idx = 0; (idxPat < m_tokens.size())
				&& (idx < tokens.size()); idx++) {
			if (m_tokens.get(idxPat).equals(tokens.get(idx))) {
				idxPat++;
			}
		}
		return (idxPat == m_tokens.size());
	}

	/**
	 * Builds one row of runs per stored string, then regroups them so that each group holds one
	 * slot's runs from every string.
	 */
	private void makeSlotPatterns() {

		List slotTokens = new ArrayList();
		Iterator str = m_strings.iterator();
		while (str.hasNext()) {
			String url = (String) str.next();
			List innerLists = getUncovered(url);
			slotTokens.add(innerLists);
		}
		slotTokens = com.eldatra.learning.core.common.Util.transpose(slotTokens);

		// for each column of tokens, call SlotPattern.matchAll().
		m_slotPatterns = new ArrayList();
		Iterator it = slotTokens.iterator();
		while (it.hasNext()) {
			List tokens = (List) it.next();
			m_slotPatterns.add(SlotPattern.matchAll(tokens));
		}
	}

	/**
	 * Same greedy scan as matches0(), but it also collects the tokens skipped before each matched
	 * pattern token. With pattern [a,b] and url [x,a,y,z,b,w], the result is [[x],[y,z],[w]],
	 * which is one run more than there are pattern tokens.
	 */
	private List getUncovered(String url) {

		if (m_tokens == null) {
			return null;
		}

		List tokens = tokenize(url, m_tokenizationContext);
		int idxPat = 0;
		int idx = 0;
		List uncovered = new ArrayList();
		List list = new ArrayList();
		for (; (idxPat < m_tokens.size()) && (idx < tokens.size()); idx++) {
			if (m_tokens.get(idxPat).equals(tokens.get(idx))) {
				idxPat++;
				uncovered.add(list);
				list = new ArrayList();
			} else {
				list.add(tokens.get(idx));
			}
		}

		if (idxPat < m_tokens.size()) {
			return null; // There were not enough tokens in the given URL.
							// It does not match *this* *Pattern*.
		}
		// Tokens after the last matched pattern token make up the trailing run; it is empty when
		// the url ends on that token.
		for (; (idx < tokens.size()); idx++) {
			list.add(tokens.get(idx));
		}
		uncovered.add(list); // add the last X of pat.X_1, Y,
								// pat.X_2,Z, pat.X_3

		return uncovered;
	}

	/**
	 * Appends each run to the slot list at the same position; the two lists must be the same
	 * length, or an Error is thrown.
	 */
	private static void unionInnerList(List list, List innerList) {
		if (list.size() != innerList.size()) {
			throw new Error("list sizes differ.");
		}
		Iterator i1 = list.iterator();
		Iterator i2 = innerList.iterator();
		while (i1.hasNext()) {
			List slot = (List) i1.next();
			List uncoveredTokens = (List) i2.next();
			slot.addAll(uncoveredTokens);
		}
	}

	public void match(String url) {
		List tokens = tokenize(url, m_tokenizationContext);
		if (m_tokens == null) {
			m_tokens = tokens;
		} else {
			// The first string sets the pattern as it is; each later string is combined with the
			// pattern built so far, so the result can depend on the order of the strings.
			m_tokens = LCS.algC(m_tokens, tokens);
		}
		m_strings.add(url);
		// The slot patterns depend on both m_tokens and m_strings, so they are cleared here and
		// recomputed on the next use.
		m_slotPatterns = null;
	}

	/**
	 * Feeds the urls to match() in list order; an empty list leaves m_tokens null.
	 */
	public static URLPattern matchAll(List urls,
			TokenizationContext tokenizationContext) {
		URLPattern pattern = new URLPattern(tokenizationContext);
		Iterator it = urls.iterator();
		while (it.hasNext()) {
			String url = (String) it.next();
			pattern.match(url);
		}
		return pattern;
	}

	/**
	 * Prints slot0 tok0 slot1 tok1 ... slotN inside brackets, so each shared token is shown
	 * between the slot patterns on either side of it.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append('[');
		Iterator slot = getSlotPatterns().iterator();
		Iterator tok = m_tokens.iterator();
		sb.append(slot.next());
		while (slot.hasNext()) {
			sb.append(' ');
			sb.append(tok.next());
			sb.append(' ');
			sb.append(slot.next());
		}
		sb.append(']');
		return sb.toString();
	}

	private List getSlotPatterns() {
		if (m_slotPatterns == null) {
			makeSlotPatterns();
		}
		return m_slotPatterns;
	}

	private static List tokenize(String str,
			TokenizationContext tokenizationContext) {
		return tokenizationContext.tokenize(str).toList();
	}

	/**
	 * Describes one run position: it either accepts any run (m_any) or requires a run of a fixed
	 * length whose tokens each satisfy the MatchToken at the same index.
	 */
	private static class SlotPattern {
		private boolean m_any;
		private List m_wildcards; // of MatchToken objects.

		public boolean matches(List inputs) {
			if (m_any) {
				return true;
			}
			if (inputs.size() != m_wildcards.size()) {
				return false;
			}
			Iterator slot = inputs.iterator();
			Iterator pat = m_wildcards.iterator();
			while (slot.hasNext()) {
				StalkerToken input = (StalkerToken) slot.next();
				MatchToken p = (MatchToken) pat.next();
				if (!p.matches(input)) {
					return false;
				}
			}
			return true;
		}

		/**
		 * If the runs for this slot differ in length across the stored strings, the slot accepts
		 * anything. For example, [x] and [y,z] give m_any, while [x] and [y] give one wildcard
		 * fitted to both x and y.
		 */
		public static SlotPattern matchAll(List inputs) {
			int size = innerListLength(inputs);
			SlotPattern pattern = new SlotPattern();
			if (size < 0) {
				pattern.m_any = true;
				return pattern;
			}
			pattern.m_any = false;
			pattern.m_wildcards = new ArrayList(size);
			for (int idx = 0; idx < size; idx++) {
				pattern.m_wildcards.add(matchAllTokens(inputs, idx));
			}
			return pattern;
		}

		/**
		 * Collects the idx-th token of every run and takes the first entry of
		 * MatchToken.theWildcards.matchingWildcards() for that column.
		 */
		private static MatchToken matchAllTokens(List inputs, int idx) {
			List words = new ArrayList();
			Iterator it = inputs.iterator();
			while (it.hasNext()) {
				List input = (List) it.next();
				StalkerToken jtoken = (StalkerToken) input.get(idx);
				words.add(jtoken);
			}
			return (MatchToken) MatchToken.theWildcards.matchingWildcards(
					words).get(0);
		}

		public String toString() {
			if (m_any) {
				return "[*]";
			}
			return m_wildcards.toString();
		}
	}

	/**
	 * Returns the size shared by all inner lists, or -1 as soon as one differs. An empty outer
	 * list throws an Error.
	 */
	private static int innerListLength(List list) {
		if (list.size() < 1) {
			throw new Error("No lists.");
		}
		int len = 0;
		boolean first = true;
		Iterator i = list.iterator();
		while (i.hasNext()) {
			List innerList = (List) i.next();
			if (first) {
				len = innerList.size();
			} else if (len != innerList.size()) {
				return -1;
			}
			first = false;
		}
		return len;
	}

	/**
	 * Each argument is a file path whose whole contents serve as one input string. The pattern is
	 * learned from all of them, then each file's uncovered runs are printed.
	 */
	public static void main(String[] args) throws Exception {
		List strings = new ArrayList();
		TokenizationContext tokenizationContext = TokenizationContext
				.newInstance("Basic", "Basic");
		for (int i = 0; i < args.length; i++) {
			strings.add(Files.contentsAsString(args[i]));
		}
		URLPattern up = URLPattern.matchAll(strings, tokenizationContext);
		System.out.println(up);
		for (int i = 0; i < args.length; i++) {
			String html = Files.contentsAsString(args[i]);
			System.out.println(args[i]);
			System.out.println(up.getUncovered(html));
		}
	}

	public static void main0(String[] args) throws Exception {
		List strings = new ArrayList(Arrays.asList(args));
		TokenizationContext tokenizationContext = TokenizationContext
				.newInstance("Basic", "Basic");
		// The last argument is removed from the training copy and is tested with matches() below.
		strings.remove(strings.size() - 1);
		URLPattern up = URLPattern.matchAll(strings, tokenizationContext);
		System.out.println(up);
		System.out.println(up.matches(args[args.length - 1]));
	}
}
