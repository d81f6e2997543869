/*
 * Wraps a BasicList as a literal CellValue; getLiteral hands back that list and toString prints it
 * directly.
 */
package com.eldatra.autowrap.list;

import com.eldatra.learning.core.common.BasicList;

public class LiteralValue implements CellValue {

	private BasicList m_value;

	public LiteralValue(BasicList v){
		this.m_value = v;
	}

	public BasicList getLiteral(){
		return this.m_value;
	}

	public String toString(){
		return this.m_value.toString();
	}
}
