package com.eldatra.autowrap.memory;

/**
 * Interface for memory manager.
 */
public interface Manager {
    /**
     * Notifies memory manager that an object has been allocated. Presence of
     * this call distinguishes newly allocated data from data that has been read
     * from a cache or from disk.
     * 
     * @param h
     *            handle to object allocated. Note: handle may be temporarily
     * for local use. Do not assume existence outside this method. Handles to
     * objects that you intend to keep must explicitly provide for handle
     * retention.
     */
    public HandleId notifyAllocObject(Handle h);

    /**
     * Called whenever an object is referred to.
     */
    public void notifyReferObject(HandleId hid);
}
