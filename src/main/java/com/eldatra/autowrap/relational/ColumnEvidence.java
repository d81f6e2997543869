package com.eldatra.autowrap.relational;

import com.eldatra.autowrap.common.AutoWrapUtil;

/**
 * A piece of evidence that a set of
 * tokens across multiple documents belong
 * to a single column.
 */
public class ColumnEvidence extends Evidence {

	private int[] m_tokenIndices;

	/**
	 * The array is kept as passed, not copied, so later writes by the caller show through
	 * getAlignedTokenIndices.
	 */
	public ColumnEvidence(int[] tokenIndices) {
		m_tokenIndices = tokenIndices;
	}

	public int[] getAlignedTokenIndices() {
		return m_tokenIndices;
	}

	public String toString() {
		return AutoWrapUtil.toString(m_tokenIndices);
	}
}
