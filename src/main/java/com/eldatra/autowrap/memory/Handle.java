package com.eldatra.autowrap.memory;

/**
 * This interface represents a handle to an in-memory object. The manager is
 * free to release objects whenever it pleases, but is constrained to do so at
 * appropriate times.
 */
public interface Handle {
    /**
     * Returns the size of the resource that is located in physical memory.
     */
    public int getObjectSize();

    /**
     * If object is in memory, release it. Only for use by memory manager.
     * Objects must be able to restore themselves next time they are requested.
     */
    public void releaseObject();

    /**
     * Returns a string that identifies this object locally.
     */
    public String getLocalId();
}
