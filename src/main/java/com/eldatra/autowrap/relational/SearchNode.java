package com.eldatra.autowrap.relational;

import com.eldatra.learning.core.common.IntPair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SearchNode {

	private TokenRel m_rel;

	public SearchNode(TokenRel rel) {
		m_rel = rel;
	}

	/**
	 * Computes the conditional likelihood of a
	 * ColumnEvidence (e) given the current state of
	 * the TokenRel (alignment) matrix.  Or in other words,
	 * how likely are the columns we tried to align to be
	 * a correct alignment based only on e.
	 * @param e the evidence to evaluate
	 * @return the probability estimate
	 */
	private double evalColumnEvidence(ColumnEvidence e) {

		int[] ti = e.getAlignedTokenIndices();
		int column = -1;

		// correctness v = probability of
		// choosing one good column among all possiblities and
		// probability of choosing one good row among all possibilities
		double v = 1.0 / (m_rel.columns() * (m_rel.rows() - 1));

		// probability estimate based on
		// evidence alignment goodness
		HashSet rows = new HashSet();
		{
			for (int i = 0; i < ti.length; i++) {

				// find the tokens we're trying to align according to pair evidence
				IntPair c = m_rel.findCell(ti[i]);

				// the tokens are in different columns!
				if (i == 0) {
					column = c.second;
				} else if (c.second != column) {
					// All tokens of the evidence must share one column, otherwise it scores 0.
					return 0.0;
				}

				// two tokens are in the same row!
				Integer rowInt = new Integer(c.first);
				// Two tokens in one row also score 0. With a single-row alignment, such as the
				// root, every evidence of two or more tokens ends here.
				if (rows.contains(rowInt)) {
					return 0;
				}
				rows.add(rowInt);

				// probability that this cell would get the
				// correct tokens by chance alone
				IntPair tokens = m_rel.getCell(c);
				// Divides by the cell's width in tokens: a cell spanning [10, 14) multiplies v by
				// 1/4.
				v *= 1.0 / (tokens.second - tokens.first);
			}
		}

		return v;
	}

	/**
	 * Sums the scores of all evidences. Any evidence other than ColumnEvidence throws an Error.
	 */
	public double evalEvidences(List l) {

		double v = 0.0;

		Iterator it = l.iterator();
		while (it.hasNext()) {
			Evidence evidence = (Evidence) it.next();
			if (evidence instanceof ColumnEvidence) {
				v += evalColumnEvidence((ColumnEvidence) evidence);
			} else {
				throw new Error("unimplemented evidence type");
			}
		}

		return v;
	}

	/**
	 * Tries to align tokens by column.
	 * 
	 * @param r the alignment to modify
	 * @param e the evidence naming the tokens to align
	 * @return true if the alignment was changed
	 */
	private static boolean modifySuccessorForColEv(TokenRel r, ColumnEvidence e) {

		int[] ti = e.getAlignedTokenIndices();
		boolean modified = false;

		// Aligns the tokens as a chain of neighbouring pairs. Fewer than two tokens never change
		// r.
		for (int i = 1; i < ti.length; i++) {
			if (r.alignTokens(ti[i - 1], ti[i])) {
				modified = true;
			}
		}
		return modified;
	}

	/**
	 * Builds one successor node for each evidence that changes
	 * the current alignment.
	 */
	public List getSuccessors(List l) {

		List s = new ArrayList();
		TokenRel successor = new TokenRel(m_rel);

		Iterator it = l.iterator();
		while (it.hasNext()) {
			Evidence evidence = (Evidence) it.next();
			if (evidence instanceof ColumnEvidence) {
				if (modifySuccessorForColEv(successor, (ColumnEvidence) evidence)) {
					s.add(new SearchNode(successor));
					// A fresh copy is taken after each change, so every successor is this node
					// plus one evidence. A copy left unchanged is reused.
					successor = new TokenRel(m_rel);
				}
			} else {
				throw new Error("unimplemented evidence type");
			}
		}

		return s;
	}

	public String toString() {
		return m_rel.toString();
	}
}
