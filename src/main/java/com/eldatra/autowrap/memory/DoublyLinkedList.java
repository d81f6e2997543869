/*
 * Circular doubly linked list built around a sentinel element whose object is null; the list is
 * empty when the sentinel links to itself. Elements are handed back to callers so they can later
 * be removed directly in constant time.
 */
package com.eldatra.autowrap.memory;

import java.util.NoSuchElementException;

public class DoublyLinkedList {
    private Element m_head;

    public DoublyLinkedList() {
        // The sentinel starts out pointing at itself in both directions, so head.prev() is the
        // last element once items are added.
        m_head = new Element(null);
    }

    public Element addLast(Object o) {
        Element prevElem = m_head.prev();
        return prevElem.insertAfter(new Element(o));
    }

    /**
     * Walks the ring until it returns to the sentinel, so the cost grows with the length of the
     * list.
     */
    public int size() {
        int c = 0;
        for (Element e = m_head.next(); e != m_head; e = e.next()) {
            ++c;
        }
        return c;
    }

    public boolean isEmpty() {
        return m_head.next() == m_head;
    }

    public Element remove(Element elem) {
        return elem.remove();
    }

    public Element removeFirst() {
        if (isEmpty()) {
            throw new NoSuchElementException();
        }
        return remove(m_head.next());
    }

    public static class Element {
        private Element m_prev;
        private Element m_next;
        private Object m_obj;

        public Element(Object o) {
            m_prev = this;
            m_next = this;
            m_obj = o;
        }

        public Element remove() {
            // The null checks make a second remove on an already removed element do nothing.
            if (m_prev != null) {
                m_prev.m_next = m_next;
            }
            if (m_next != null) {
                m_next.m_prev = m_prev;
            }

            // Prevent removed elements from being added at a later time...
            // clients will see 'null' instead of 'next' or 'prev' which gives
            // fast feedback. (Catches bugs...)
            m_prev = null;
            m_next = null;

            return this;
        }

        /**
         * Splices newElem between this element and its successor, overwriting whatever links
         * newElem had before.
         */
        public Element insertAfter(Element newElem) {
            newElem.m_next = m_next;
            newElem.m_prev = this;
            m_next.m_prev = newElem;
            m_next = newElem;

            return newElem;
        }

        public Object getObject() {
            return m_obj;
        }

        public Element next() {
            return m_next;
        }

        public Element prev() {
            return m_prev;
        }
    }

    public static void main(String[] args) throws Exception {
        DoublyLinkedList l = new DoublyLinkedList();
        l.addLast(new Integer(0));
        l.addLast(new Integer(1));

        l.addLast(new Integer(2));

        l.addLast(new Integer(3));
    }
}
