package com.eldatra.autowrap.urlextractor;

/**
 * A feature to be used for classifying URLs.
 */

public class Feature {

	//=======================================================================
	// Data
  
	private int m_id;
	/**
	 * Set once in the constructor and never changed; written out as id:value on a classifier input
	 * line.
	 */
	private double m_value;
  
  
	//=======================================================================
	// Methods
	
	public Feature(int id, double value) {
		m_id = id;
		m_value = value;
	}
	
	public int idAsInt() {
		return m_id;
	}
	
	public double valueAsDouble() {
		return m_value;
	}
	
}
