package com.eldatra.learning.core.stdalgo.longestcommonsequence;

import com.eldatra.common.util.misc.IntList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Longest common subsequence of two lists, elements compared with equals.
 * The result holds the elements of the first list, in a new mutable list;
 * neither argument is changed.
 */
public class LCS {

    private LCS() {
    }

    /**
     * Hirschberg's Algorithm C: divide and conquer in O(n*m) time and
     * O(n+m) space, so whole tokenized pages can be compared.
     */
    public static List algC(List a, List b) {
        // Snapshots of the inputs: the result picks elements from xo by index.
        Object[] xo = a.toArray();
        // equal elements get equal numbers (equals and hashCode agree)
        Map ids = new HashMap();
        // One map for both lists, so equal elements get one id. Ids run 0, 1, 2... in first-seen
        // order.
        int[] x = toIds(xo, ids);
        int[] y = toIds(b.toArray(), ids);
        int n = x.length;
        int m = y.length;
        // the common prefix and suffix are part of an LCS
        int pre = 0;
        while (pre < n && pre < m && x[pre] == y[pre]) {
            pre++;
        }
        int suf = 0;
        // Bounded by n - pre and m - pre so the suffix never overlaps the prefix. For x = [a,b,c]
        // and y = [a,c], pre = 1 and suf = 1.
        while (suf < n - pre && suf < m - pre && x[n - 1 - suf] == y[m - 1 - suf]) {
            suf++;
        }
        IntList picked = new IntList();
        for (int i = 0; i < pre; i++) {
            picked.add(i);
        }
        // Both buffers are sized for the whole of y and reused by every call. Each call fills them
        // and reads them fully before recursing.
        hirschberg(x, pre, n - suf, y, pre, m - suf, new int[m + 1], new int[m + 1], picked);
        for (int i = n - suf; i < n; i++) {
            picked.add(i);
        }
        // picked is ascending: the prefix, then the left halves before the right halves, then the
        // suffix.
        List out = new ArrayList(picked.size());
        for (int i = 0; i < picked.size(); i++) {
            out.add(xo[picked.get(i)]);
        }
        return out;
    }

    private static int[] toIds(Object[] a_elements, Map a_ids) {
        int[] out = new int[a_elements.length];
        for (int i = 0; i < out.length; i++) {
            Integer id = (Integer)a_ids.get(a_elements[i]);
            if (id == null) {
                id = Integer.valueOf(a_ids.size());
                a_ids.put(a_elements[i], id);
            }
            out[i] = id.intValue();
        }
        return out;
    }

    /** Same contract as algC. */
    public static List algD(List a, List b) {
        return algC(a, b);
    }

    /** Appends the indexes in x of an LCS of x[xa,xb) and y[ya,yb) to a_out. */
    private static void hirschberg(int[] x, int xa, int xb, int[] y, int ya, int yb,
                                   int[] a_k1, int[] a_k2, IntList a_out) {
        if (xb <= xa || yb <= ya) {
            return;
        }
        // One element of x: the LCS has length 1 if it occurs anywhere in y[ya,yb).
        if (xb - xa == 1) {
            for (int j = ya; j < yb; j++) {
                if (x[xa] == y[j]) {
                    a_out.add(xa);
                    return;
                }
            }
            return;
        }
        // xb - xa >= 2 here, so both halves are non-empty and the recursion ends.
        int mid = (xa + xb) / 2;
        int w = yb - ya;
        int[] f = a_k1;
        int[] r = a_k2;
        forward(x, xa, mid, y, ya, yb, f);
        backward(x, mid, xb, y, ya, yb, r);
        // f[j]: LCS of x[xa,mid) and y[ya,ya+j); r[j]: LCS of x[mid,xb) and y[ya+j,yb)
        int best = -1;
        int split = 0;
        for (int j = 0; j <= w; j++) {
            int v = f[j] + r[j];
            // A strict > keeps the smallest split among ties.
            if (v > best) {
                best = v;
                split = j;
            }
        }
        // The left half goes first so indexes are appended in ascending order.
        hirschberg(x, xa, mid, y, ya, ya + split, a_k1, a_k2, a_out);
        hirschberg(x, mid, xb, y, ya + split, yb, a_k1, a_k2, a_out);
    }

    /** a_row[j] = LCS length of x[xa,xb) and y[ya,ya+j), for j in [0, yb-ya]. */
    private static void forward(int[] x, int xa, int xb, int[] y, int ya, int yb, int[] a_row) {
        int w = yb - ya;
        for (int j = 0; j <= w; j++) {
            a_row[j] = 0;
        }
        for (int i = xa; i < xb; i++) {
            int xi = x[i];
            // Column 0 is always 0, so diag and left restart at 0 on each row.
            int diag = 0; // row i-1, column j-1
            int left = 0; // row i, column j-1
            for (int j = 1; j <= w; j++) {
                // a_row[j] still holds the previous row's value until it is overwritten below.
                int up = a_row[j];
                left = xi == y[ya + j - 1] ? diag + 1 : Math.max(left, up);
                a_row[j] = left;
                diag = up;
            }
        }
    }

    /** a_row[j] = LCS length of x[xa,xb) and y[ya+j,yb), for j in [0, yb-ya]. */
    private static void backward(int[] x, int xa, int xb, int[] y, int ya, int yb, int[] a_row) {
        int w = yb - ya;
        for (int j = 0; j <= w; j++) {
            a_row[j] = 0;
        }
        for (int i = xb - 1; i >= xa; i--) {
            int xi = x[i];
            int diag = 0; // row i+1, column j+1
            int right = 0; // row i, column j+1
            // a_row[w] stays 0: it stands for the empty suffix of y.
            for (int j = w - 1; j >= 0; j--) {
                int down = a_row[j];
                right = xi == y[ya + j] ? diag + 1 : Math.max(right, down);
                a_row[j] = right;
                diag = down;
            }
        }
    }
}
