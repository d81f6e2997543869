/*
 * Tracks the total size of loaded objects and, once a new allocation pushes it past the bound,
 * releases the oldest handles in allocation order until the total fits. Handles join an ordered
 * list on notifyAllocObject and leave it only through freeMemory.
 */
package com.eldatra.autowrap.memory;

public class BoundedMemoryMgr implements Manager {
    private int m_bound;
    private int m_size;
    private DoublyLinkedList m_handleHolders;

    public BoundedMemoryMgr(int bound) {
        m_bound = bound;
        m_size = 0;
        m_handleHolders = new DoublyLinkedList();
    }

    public HandleId notifyAllocObject(Handle h) {
        m_size += h.getObjectSize();
        if (m_size > m_bound) {
            // This runs before the new handle is appended, so a handle can never be released by
            // its own allocation. With bound 100 and handles of 60 and 30 loaded, a new 50 gives
            // 140; releasing the 60 leaves 80, and the loop stops.
            freeMemory();
        }

        DoublyLinkedList.Element el = m_handleHolders.addLast(new HandleHolder(h));
        return new HandleIdImpl(el);
    }

    public void notifyReferObject(HandleId hid) {
        // !!! referred to objects should be moved to the end of the handle
        // holder list.
    }

    private void freeMemory() {
        // Releases the oldest allocations first until the size is within bound.
        while (m_size > m_bound && !m_handleHolders.isEmpty()) {
            DoublyLinkedList.Element el = m_handleHolders.removeFirst();
            Handle h = ((HandleHolder) el.getObject()).getHandle();
            m_size -= h.getObjectSize();
            h.releaseObject();
        }
    }

    private static class HandleIdImpl implements HandleId {
        private DoublyLinkedList.Element m_el;

        public HandleIdImpl(DoublyLinkedList.Element el) {
            m_el = el;
        }
    }

    private static class HandleHolder {
        private Handle m_h;

        public HandleHolder(Handle h) {
            m_h = h;
        }

        public Handle getHandle() {
            return m_h;
        }
    }
}
