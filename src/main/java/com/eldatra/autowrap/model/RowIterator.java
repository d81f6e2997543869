/*
 * Index cursor over a Relation's rows; calling next past the end throws from List.get.
 */
package com.eldatra.autowrap.model;

public class RowIterator {
	private Relation m_rel;
	
	private int m_next;
	
	public RowIterator(Relation rel, int start) {
		m_rel = rel;
		m_next = start;
	}
	
	public Row next() {
		return m_rel.getRow(m_next++);
	}
	
	public boolean hasNext() {
		return m_next < m_rel.rows();
	}
}
