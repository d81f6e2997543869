/*
 * Reads whitespace-separated token pairs from the file named by the first argument, counts them
 * with Stat.countPairs, and prints the mutual information and then the information gain between
 * first and second tokens.
 */
package com.eldatra.autowrap.common;

import com.eldatra.learning.core.common.MapToInt;
import com.eldatra.learning.core.common.Pair;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class TestStat {
    public static void main(String[] args) throws Exception {
        ArrayList pairList = new ArrayList();

        BufferedReader r = new BufferedReader(new FileReader(args[0]));
        String l;
        while ((l = r.readLine()) != null) {
            StringTokenizer st = new StringTokenizer(l);
            // Lines with fewer than two tokens are skipped; any tokens after the second are
            // ignored.
            if (st.countTokens() < 2) continue;
            pairList.add(new Pair(st.nextToken(), st.nextToken()));
        }

        Object[] counts = Stat.countPairs(pairList);
        MapToInt p1 = (MapToInt)counts[0];
        MapToInt p2 = (MapToInt)counts[1];
        MapToInt j = (MapToInt)counts[2];

        // The key sets of the count maps serve as the event spaces, so only observed values
        // contribute.
        System.out.println(Stat.mutualInformation(p1.keySet(), p2.keySet(), new Stat.TableDist(p1), new Stat.TableDist(p2), new Stat.JointTableDist(j)));
        System.out.println(Stat.informationGain(p1.keySet(), p2.keySet(), new Stat.TableDist(p1), new Stat.TableDist(p2), new Stat.JointTableDist(j)));
    }
}
