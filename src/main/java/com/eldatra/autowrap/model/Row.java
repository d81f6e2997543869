/*
 * Holds one record's values by position and looks names up in the shared component list; an
 * unknown name gives index -1 and an ArrayIndexOutOfBoundsException.
 */
package com.eldatra.autowrap.model;

import java.util.List;

public class Row {
	private List m_componentNames;
	
	private Object[] m_values;
	
	public Row(List componentNames) {
		m_componentNames = componentNames;
		m_values = new Object[m_componentNames.size()];
	}
	
	public String get(String compName) {
		return (String) m_values[m_componentNames.indexOf(compName)];
	}
	
	public void set(int i, String value) {
		m_values[i] = value;
	}
}
