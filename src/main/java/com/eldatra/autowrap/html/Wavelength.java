/*
 * Two analyses of a tokenized text file. main() prints the tokens but drops those occurring
 * exactly 15 times, putting a blank-line break where each run of them was. main0() makes a
 * histogram of the distances between consecutive occurrences of the same token.
 */
package com.eldatra.autowrap.html;

import com.eldatra.common.util.javax.Files;
import com.eldatra.learning.core.common.MapToInt;
import com.eldatra.tokenization.impl.BasicToken;
import com.eldatra.tokenization.impl.TokenizationContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Wavelength {

	public static void main(String[] args) throws Exception {
		List tokens = tokenize(Files.contentsAsString(args[0]));
		MapToInt freq = Util.freqDistribution(tokens);
		boolean first = true;
		Iterator it = tokens.iterator();
		while (it.hasNext()) {
			BasicToken t = (BasicToken) it.next();
			// Consecutive count-15 tokens produce only one pair of line breaks; first is set again
			// after the next token is printed.
			if (freq.get(t) == 15) {
				if (first) {
					System.out.println();
					System.out.println();
					first = false;
				}
				continue;
			}
			first = true;
			System.out.print(t + " ");
		}
	}

	public static void main0(String[] args) throws Exception {
		List tokens = tokenize(Files.contentsAsString(args[0]));
		MapToInt wavelengthCounts = new MapToInt(HashMap.class, 0);
		// -1 is the default, so a token not seen before records no distance.
		MapToInt lastPos = new MapToInt(HashMap.class, -1);
		int pos = 0;
		Iterator it = tokens.iterator();
		while (it.hasNext()) {
			BasicToken t = (BasicToken) it.next();
			int last = lastPos.get(t);
			if (last >= 0) {
				// E.g. a token at positions 2 and 7 adds one to the count for distance 5.
				wavelengthCounts.inc(new Integer(pos - last));
			}
			lastPos.put(t, pos);
			pos++;
		}
		Iterator it2 = wavelengthCounts.keySet().iterator();
		while (it2.hasNext()) {
			Integer wl = (Integer) it2.next();
			System.out.println(wl + "\t" + wavelengthCounts.get(wl));
		}
	}

	private static List tokenize(String text) {
		TokenizationContext tokenizationContext = TokenizationContext.newInstance("Basic",
				"Basic");
		return tokenizationContext.tokenize(text).toList();
	}

}
