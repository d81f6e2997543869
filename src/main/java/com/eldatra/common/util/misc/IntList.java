/*
 * Stores ints in an array that starts at 8 slots and doubles when full (8, 16, 32); get checks
 * indexes against the count of added values, not the array length.
 */
package com.eldatra.common.util.misc;

/** A growable list of ints. */
public class IntList {
    private int[] m_data = new int[8];
    private int m_size;

    public void add(int a_v) {
        if (m_size == m_data.length) {
            int[] d = new int[2 * m_size];
            System.arraycopy(m_data, 0, d, 0, m_size);
            m_data = d;
        }
        m_data[m_size++] = a_v;
    }

    public int get(int a_i) {
        if (a_i < 0 || a_i >= m_size) {
            throw new IndexOutOfBoundsException("index " + a_i + ", size " + m_size);
        }
        return m_data[a_i];
    }

    public int size() {
        return m_size;
    }
}
