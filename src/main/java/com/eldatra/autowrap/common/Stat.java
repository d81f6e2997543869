/*
 * Computes base-2 entropy, mutual information and information gain over discrete events.
 * Distributions are supplied through ProbDist and JointProbDist; TableDist and JointTableDist
 * derive them from MapToInt counts, and countPairs builds the three count maps a list of Pairs
 * needs. Note that entropy, and through it informationGain, print intermediate values to standard
 * output.
 */
package com.eldatra.autowrap.common;

import com.eldatra.learning.core.common.MapToInt;
import com.eldatra.learning.core.common.Pair;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class Stat {
    /**
     * Sums p(x,y)·log2(p(x,y)/(p(x)p(y))) over every x and y; zero joint probabilities are skipped
     * because log2(0) is negative infinity. Independent variables give 0.
     */
    public static double mutualInformation(Collection x, Collection y, ProbDist pX, ProbDist pY, JointProbDist pXY) {
        double mi = 0;
        for (Iterator it = x.iterator(); it.hasNext(); ) {
            Object objX = it.next();
            for (Iterator it2 = y.iterator(); it2.hasNext(); ) {
                Object objY = it2.next();
                double probXY = pXY.p(objX, objY);
                if (probXY != 0) mi += probXY * log2(probXY / (pX.p(objX) * pY.p(objY)));
            }
        }
        return mi;
    }

    public static double entropy(Collection x, ProbDist pX) {
        double e = 0;
        for (Iterator it = x.iterator(); it.hasNext(); ) {
            Object obj = it.next();
            double probX = pX.p(obj);
            if (probX != 0) e -= probX * log2(probX);
        }
        System.out.println(x + " " + pX + " " + e);
        return e;
    }

    /**
     * H(Y) minus the sum over x of p(x)·H(Y | X=x), with each conditional distribution supplied by
     * pXY.pY(x).
     */
    public static double informationGain(Collection x, Collection y, ProbDist pX, ProbDist pY, JointProbDist pXY) {
        double ig = entropy(y, pY);
        for (Iterator it = x.iterator(); it.hasNext(); ) {
            Object objX = it.next();
            System.out.print(objX + " ");
            ig -= pX.p(objX) * entropy(y, pXY.pY(objX));
        }
        return ig;
    }

    public static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }

    public interface ProbDist {
        /** Return probability of this event. */
        public double p(Object o);
    }

    public interface JointProbDist {
        /** Return probability of this event. */
        public double p(Object x, Object y);

        public ProbDist pY(Object x); // probability of the second element, given the first
    }

    public static class TableDist implements ProbDist {
        protected MapToInt m_c;
        /**
         * The total is summed once in the constructor, so later changes to the shared MapToInt
         * alter counts without altering the denominator.
         */
        private int m_totalCount, m_eventCount;

        public TableDist(MapToInt counts) {
            m_c = counts;
            Set keySet = m_c.keySet();
            m_eventCount = keySet.size();
            for (Iterator it = keySet.iterator(); it.hasNext(); ) {
                Object key = it.next();
                m_totalCount += m_c.get(key);
            }
        }

        /**
         * Count over total count; for counts {a:3, b:1}, p(a) = 3/4 = 0.75. An empty table gives
         * 0/0, which is NaN in double arithmetic.
         */
        public double p(Object x) {
            int count = m_c.get(x);
            return (double)count / m_totalCount;
        }

        public String toString() {
            return m_c.toString();
        }
    }

    public static class JointTableDist extends TableDist implements JointProbDist {
        public JointTableDist(MapToInt counts) {
            super(counts);
        }

        /**
         * Joint counts are keyed by Pair, so the two events are wrapped in a Pair to look up their
         * count.
         */
        public double p(Object x, Object y) {
            return super.p(new Pair(x, y));
        }

        /**
         * Builds P(second | first = x) by summing the counts of pairs whose first element equals
         * x. For {(a,u):2, (a,v):2, (b,u):4}, pY(a) gives u and v 0.5 each.
         */
        public ProbDist pY(Object x) {
            MapToInt pY = new MapToInt(HashMap.class, 0);
            for (Iterator it = m_c.keySet().iterator(); it.hasNext(); ) {
                Pair pair = (Pair)it.next();
                if (pair.first.equals(x)) pY.inc(pair.second, m_c.get(pair));
            }
            return new TableDist(pY);
        }
    }

    /**
     * Returns the first-element counts, second-element counts and pair counts in that order;
     * callers cast by position.
     */
    public static Object[] countPairs(Collection pairList) {
        MapToInt pX = new MapToInt(HashMap.class, 0);
        MapToInt pY = new MapToInt(HashMap.class, 0);
        MapToInt j = new MapToInt(HashMap.class, 0);
        for (Iterator it = pairList.iterator(); it.hasNext(); ) {
            Pair pair = (Pair)it.next();
            pX.inc(pair.first);
            pY.inc(pair.second);
            j.inc(pair);
        }
        return new Object[] { pX, pY, j };
    }
}
