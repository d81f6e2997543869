package com.eldatra.common.util.javax;

import static org.junit.Assert.*;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;

import com.eldatra.common.util.misc.EncodeUtil;
import com.eldatra.learning.core.common.Pair;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JavaxTest {
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    @Test
    public void serializedObjectsSurviveBase64() {
        ArrayList l = new ArrayList(Arrays.asList(new Pair("a", Integer.valueOf(1)), null, "\u00e9"));
        String text = EncodeUtil.encodeBase64(Serializables.toByteArray(l));
        assertEquals(-1, text.indexOf('\n'));
        String wrapped = text.substring(0, 10) + "\r\n " + text.substring(10);
        assertEquals(l, Serializables.fromByteArray(EncodeUtil.decodeBase64ToBytes(wrapped)));
        try {
            Serializables.fromByteArray(new byte[] {1, 2, 3});
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof java.io.IOException);
        }
    }

    @Test
    public void filesKeepTheirBytes() throws Exception {
        File f = new File(m_tmp.getRoot(), "x.html");
        Files.replaceContents(f.getPath(), "a\r\nb\u00e9 ", "UTF-8");
        assertEquals(7, f.length());
        assertEquals("a\r\nb\u00e9 ", Files.contentsAsString(f.getPath(), "UTF-8"));
        Files.replaceContents(f, "short");
        assertEquals("short", Files.contentsAsString(f));
        assertEquals("short", Files.contentsAsString(f.getPath()));
        assertEquals("short", Readers.readerAsString(new StringReader("short")));
        try {
            Files.contentsAsString(new File(m_tmp.getRoot(), "none").getPath());
            fail();
        } catch (java.io.IOException e) {
        }
    }
}
