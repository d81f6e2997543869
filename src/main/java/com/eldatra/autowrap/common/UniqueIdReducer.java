/*
 * Gives each distinct key a dense integer id in first-seen order (0, 1, 2, …) and can render those
 * ids as spreadsheet-style column letters.
 */
package com.eldatra.autowrap.common;

import com.eldatra.learning.core.common.MapToInt;

import java.util.HashMap;

public class UniqueIdReducer {
	public MapToInt m_map;
	
	public UniqueIdReducer() {
		m_map = new MapToInt(HashMap.class, -1);
	}
	
	public int getAsInt(Object key) {
		if (m_map.containsKey(key)) {
			return m_map.get(key);
		} else {
			// The next id equals the number of keys seen so far, so ids stay consecutive from 0
			// with no gaps.
			int newKey = m_map.keySet().size();
			m_map.put(key, newKey);
			return newKey;
		}
	}
	
	public String getAsSpreadsheetColumnLabel(Object key) {
		return toSpreadsheetColumnLabel(getAsInt(key));
	}
	
	public static String toSpreadsheetColumnLabel(int i) {
		// Most significant digit first:  0 --> A, 1 --> B, 25 --> Z, 26 --> AA, 701 --> ZZ, 702 --> AAA
		StringBuffer sb = new StringBuffer();
		int mod = 26;
		// Bijective base 26: after each digit the quotient is reduced by one. For 27 this gives
		// r=1 ('B') and i becomes 27/26−1=0, then 'A' is added below, and the reversed result is
		// "AB".
		for (; i > 0; i /= mod, --i) {
			int r = i % mod;
			sb.append((char)(r + 'A'));
		}
		// The loop ends with i at 0 or −1; 0 means a leading 'A' is still owed, for example 26
		// gives "AA", while −1 means nothing more is needed, as for 25 → "Z". A negative input
		// skips the loop and returns an empty string.
		if (i == 0) sb.append('A');
		return sb.reverse().toString();
	}
	
	public static void main(String[] args) throws Exception {
		// Prints the labels for ids 0 up to one less than the number given as the first argument.
		for (int i = 0; i < Integer.parseInt(args[0]); ++i) {
			System.out.println(i + ". " + toSpreadsheetColumnLabel(i));
		}
	}
}
