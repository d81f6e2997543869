/*
 * Holds an opaque info object that is handed back after classification, plus an ordered feature
 * list. addFeature returns the sample for chaining, features() returns the list itself, and every
 * sample reports no label.
 */
package com.eldatra.autowrap.urlextractor;

import java.util.ArrayList;
import java.util.List;

/**
 * A sample representing a web link.
 */

public class Sample {
	
	//=======================================================================
	// Data
	
	private Object m_info;
	private List m_features;
	
	
	//=======================================================================
	// Methods
	
	public Sample(Object info) {
		m_info = info;
		m_features = new ArrayList();
	}
	
	public Object getInfo() {
		return m_info;
	}
	
	public Sample addFeature(int id, double value) {
		m_features.add(new Feature(id, value));
		return this;
	}
	
	public boolean hasLabel() {
		return false;
	}
	
	public boolean isPositive() {
		return false;
	}
	
	public List features() {
		return m_features;
	}
	
}
