package com.eldatra.autowrap.list;

import static org.junit.Assert.assertEquals;

import com.eldatra.autowrap.common.MainOut;

import org.junit.Test;

public class LCSAlgorithmsTest {

    @Test
    public void mainPrintsTheNonOverlappingMatchesOfTheQuery() throws Exception {
        // Each match prints as start-end, then the text position matched by each query character
        // (-1 for none), then the fraction of the query covered.
        assertEquals("[0-3 [0 1 2 ] 1.0, 4-7 [4 5 6 ] 1.0, 8-11 [8 9 10 ] 1.0]\n",
                     MainOut.run(LCSAlgorithms.class, "abcxabcyabc", "abc"));
        // a partial match: "ac" inside "xaycz" covers 3 chars for a 3-char query
        assertEquals("[1-4 [1 -1 3 ] 0.6666666666666666]\n", MainOut.run(LCSAlgorithms.class, "xaycz", "abc"));
    }
}
