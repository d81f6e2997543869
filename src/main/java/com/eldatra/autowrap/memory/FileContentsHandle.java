/*
 * Loads a file's bytes on demand and reports each load to a Manager, which may drop them through
 * releaseObject; the next getContents call then reads the file again.
 */
package com.eldatra.autowrap.memory;

import com.eldatra.common.util.javax.Streams;
import com.eldatra.learning.core.common.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A memory handle for reading the contents of a file.
 */
public class FileContentsHandle implements Handle {
    private File m_file;
    private byte[] m_contents;
    private Manager m_mgr;
    private HandleId m_handleId;

    public FileContentsHandle(Manager mgr, File file) {
        m_file = file;
        m_mgr = mgr;
    }

    // Files longer than an int can hold are rejected.
    public int getObjectSize() {
        long l = m_file.length();
        if (l > Integer.MAX_VALUE) {
            throw new RuntimeException("File too long: " + l);
        }
        return (int) l;
    }

    public void releaseObject() {
        m_contents = null;
    }

    public byte[] getContents() throws java.io.IOException {
        // Only a load counts as an allocation. It is reported before the file is read so the
        // manager can make room first, and each load gets a fresh HandleId.
        if (m_contents == null) {
            m_handleId = m_mgr.notifyAllocObject(this);
            m_contents = Streams.inputStreamAsByteArray(new FileInputStream(m_file));
        }
        // Every access, whether cached or freshly loaded, is reported as a reference.
        m_mgr.notifyReferObject(m_handleId);
        return m_contents;
    }

    public String getLocalId() {
        try {
            return m_file.getCanonicalPath();
        } catch (java.io.IOException e) {
            throw new Error("no local id: " + e.toString());
        }
    }

    /**
     * Simple test driver that dumps the contents of all files under a given
     * directory, enforcing a maximum memory size.
     */
    public static void main(String[] args) throws Exception {
        // args[0] is the byte bound and args[1] is the root directory to walk.
        Manager mgr = new BoundedMemoryMgr(Integer.parseInt(args[0]));
        ArrayList l = new ArrayList();
        Iterator it = Util.recursiveFileIterator(args[1]);
        while (it.hasNext()) {
            File f = (File) it.next();
            FileContentsHandle fch = new FileContentsHandle(mgr, f);
            l.add(fch);

            // Each byte is printed as one char. getContents is called for every byte, but nothing
            // else allocates inside this loop, so it returns the cached array.
            for (int j = 0; j < fch.getContents().length; ++j) {
                System.out.print((char) fch.getContents()[j]);
            }
        }
    }
}
