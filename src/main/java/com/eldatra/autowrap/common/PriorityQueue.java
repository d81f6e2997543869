package com.eldatra.autowrap.common;

import com.eldatra.learning.core.common.Pair;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A priority queue implemented as a binary max-heap.  Note that this implementation is very simple,
 * and allows the queue to grow without bound.  It is the responsibility
 * of client code to use the method removeMaximum() and shrink the queue,
 * otherwise the queue keeps growing without bound.
 */
public class PriorityQueue {

  // Our implementation uses a maximum binary heap.  The array list contains the items
  // where each item is represented as a binding of an object to a key.
  private ArrayList A;

  public PriorityQueue() {
    // Heap order: element 0 holds the largest key, and each key is at least those of its children
    // at 2i+1 and 2i+2. Keys must be mutually comparable.
    A = new ArrayList();
  }

  /**
   * Throws on an empty queue, since there is no element 0.
   */
  public Pair getMaximum() {
    // Gets executed in constant time.
    return (Pair)A.get(0);
  }

  /**
   * Removes the maximum element from the priority queue.
   */
  public Pair removeMaximum() {
    // Gets executed in logarithmic time.
    Pair max = getMaximum();
    // The last element is removed first, so a one-element queue ends up empty with no root to
    // refill.
    Pair last = (Pair)A.remove(A.size() - 1);
    if (A.size() > 0) {
      A.set(0, last);
      maxHeapify(0);
    }
    return max;
  }

  /**
   * Inserts a new object into the priority queue with an associated
   * key value for its priority.
   */
  public void insert(Comparable key, Object value) {
    // Gets executed in logarithmic time.
    A.add(new Pair(key, value));
    // Sift up. An equal key does not swap, so the new entry stops below any parent with the same
    // key.
    for (int i = A.size() - 1; i > 0 && greater(i, parent(i)); i = parent(i)) {
      Collections.swap(A, i, parent(i));
    }
  }

  public boolean isEmpty() {
    return A.isEmpty();
  }

  public int size() {
    return A.size();
  }

  /**
   * Establishes the max-heap property for the
   * heap at and beyond node i.
   */
  private void maxHeapify(int i) {
    int l = left(i);
    int r = right(i);
    int largest = i;
    if (l < A.size() && greater(l, i)) {
      largest = l;
    }
    if (r < A.size() && greater(r, largest)) {
      largest = r;
    }
    if (largest != i) {
      Collections.swap(A, i, largest);
      // Each call goes one level down, so recursion depth is bounded by the heap height.
      maxHeapify(largest);
    }
  }

  // Index of the left child of node i.
  private static int left(int  i) {
    return 2*i + 1;
  }

  // Index of the right child of node i.
  private static int right(int i) {
    return 2*i + 2;
  }

  // Index of the parent of node i.
  private static int parent(int i) {
    // Integer division gives parent(1) = parent(2) = 0 and parent(5) = 2.
    return (i-1)/2;
  }

  // True if and only if element i has a greater key than element j.
  private boolean greater(int i, int j) {
    return getKey(i).compareTo(getKey(j)) > 0;
  }

  // Retrieves and casts and returns the comparable key for element i.
  private Comparable getKey(int i) {
    return (Comparable)((Pair)A.get(i)).first;
  }

}
