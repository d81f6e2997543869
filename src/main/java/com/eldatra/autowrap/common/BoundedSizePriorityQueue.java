package com.eldatra.autowrap.common;

import com.eldatra.learning.core.common.Pair;

/**
 * A priority queue with a bound on its maximum size.  If the number
 * of elements becomes twice the bound, then we shrink the queue down
 * to half the size: an amortized constant time on insertion when one does a linear
 * number of insertion operations.
 */
public class BoundedSizePriorityQueue {

  private int m_bound;
  private PriorityQueue m_queue;

  public BoundedSizePriorityQueue(int bound) {
    // With bound 3 the queue may hold up to 5 entries; the 6th insert shrinks it back to the 3
    // largest keys.
    m_bound = bound;
    m_queue = new PriorityQueue();
  }

  // These methods simply delegate the operation to the underlying priority queue implementation.

  public Pair getMaximum() {
    // Throws on an empty queue, since the underlying list has no element 0.
    return m_queue.getMaximum();
  }

  public Pair removeMaximum() {
    return m_queue.removeMaximum();
  }

  /**
   * Inserts the key/value pair into the queue.  If the queue becomes
   * too large (reaches twice the desired bound) as a result of this
   * insertion, the queue is shrunk back to its desired bound.
   */
  public void insert(Comparable key, Object value) {
    m_queue.insert(key, value);
    // A bound of 0 empties the queue on every insert, since any size is >= 0.
    if (m_queue.size() >= m_bound * 2) {
      m_queue = shrinkQueue(m_queue, m_bound);
    }
  }

  public boolean isEmpty() {
    return m_queue.isEmpty();
  }

  /**
   * Returns the real number of elements in this priority queue.
   */
  public int size() {
    return m_queue.size();
  }

  /**
   * Shrinks the queue to its desired size bound.  Destroys the
   * original queue passed into the method and returns the new queue
   * with the smaller set of keys.
   */
  private static PriorityQueue shrinkQueue(PriorityQueue oldQueue, int bound) {
    // Only the bound largest entries move to the new queue, in descending key order. The rest are
    // dropped with the old queue.
    PriorityQueue newQueue = new PriorityQueue();
    for (int i = 0; i < bound; i++) {
      Pair p = oldQueue.removeMaximum();
      newQueue.insert((Comparable)p.first, p.second);
    }
    return newQueue;
  }

  public static void main(String[] args) throws Exception {
    int bound = Integer.parseInt(args[0]);
    int count = Integer.parseInt(args[1]);
    BoundedSizePriorityQueue q = new BoundedSizePriorityQueue(bound);
    for (int i = 0; i < count; i++) {
      q.insert(new Integer(i), new Integer(i));
      System.out.println("inserted " + i + " size=" + q.size() + " max=" + q.getMaximum());
    }
    while (!q.isEmpty()) {
      Pair p = q.removeMaximum();
      System.out.println("removed " + p + " size=" + q.size());
    }
  }

}
