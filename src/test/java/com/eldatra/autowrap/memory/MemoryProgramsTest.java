/*
 * Tests the memory package three ways. It runs FileContentsHandle as a program that prints a
 * folder's files under a byte bound, uses the bounded manager directly to show contents being
 * dropped and reloaded, and checks DoublyLinkedList's order, removal and empty case.
 */
package com.eldatra.autowrap.memory;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import com.eldatra.autowrap.common.MainOut;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MemoryProgramsTest {
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    /**
     * Parent folders are created first so nested paths like d/sub/b.txt can be written. ISO-8859-1
     * keeps one byte per character.
     */
    private File write(String a_path, String a_text) throws Exception {
        File f = new File(m_tmp.getRoot(), a_path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), a_text.getBytes("ISO-8859-1"));
        return f;
    }

    @Test
    public void fileContentsUnderSmallBound() throws Exception {
        File a = write("d/a.txt", "first file\n");
        File b = write("d/sub/b.txt", "second, longer file\n");
        write("d/c.txt", "third\n");
        new File(m_tmp.getRoot(), "d/empty").mkdir();
        // With a bound of 12, the files directly in d come before the one in d/sub, and the empty
        // folder adds nothing.
        String out = MainOut.run(FileContentsHandle.class, "12", new File(m_tmp.getRoot(), "d").getPath());
        assertEquals("first file\nthird\nsecond, longer file\n", out);

        // the oldest contents are released once the bound is passed, and read again on demand
        BoundedMemoryMgr mgr = new BoundedMemoryMgr(25);
        FileContentsHandle ha = new FileContentsHandle(mgr, a);
        FileContentsHandle hb = new FileContentsHandle(mgr, b);
        byte[] ca = ha.getContents();
        // Under the bound, a repeated call returns the same cached array.
        assertSame(ca, ha.getContents());
        // a.txt is 11 bytes and b.txt is 20 bytes, 31 in all, which passes the bound of 25.
        // Loading b therefore releases a.
        assertEquals("second, longer file\n", new String(hb.getContents(), "ISO-8859-1"));
        byte[] ca2 = ha.getContents();
        assertNotSame(ca, ca2);
        assertEquals("first file\n", new String(ca2, "ISO-8859-1"));
        // The local id is the file's canonical path.
        assertEquals(a.getCanonicalPath(), ha.getLocalId());
    }

    @Test
    public void doublyLinkedListMainPrintsNothingAndKeepsOrder() throws Exception {
        // Run as a program, DoublyLinkedList prints nothing.
        assertEquals("", MainOut.run(DoublyLinkedList.class));
        DoublyLinkedList l = new DoublyLinkedList();
        DoublyLinkedList.Element one = l.addLast("1");
        l.addLast("2");
        l.addLast("3");
        l.remove(one);
        // A removed element is unlinked, so its next is null.
        assertNull(one.next());
        assertEquals(2, l.size());
        assertEquals("2", l.removeFirst().getObject());
        assertEquals("3", l.removeFirst().getObject());
        assertTrue(l.isEmpty());
        // removeFirst on an empty list must throw NoSuchElementException.
        try {
            l.removeFirst();
            fail();
        } catch (java.util.NoSuchElementException e) {
        }
    }
}
