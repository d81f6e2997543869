package com.eldatra.autowrap.model;

/**
 * Text sink for generated pages. Closing is left to implementations such as FileOut.
 */
public interface Out {
	
	/**
	 * Writes some text.
	 */
	void write(String s);
	
}
