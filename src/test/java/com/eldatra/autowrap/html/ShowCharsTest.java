/*
 * Checks that ShowChars prints one tab-separated line for each character of a file: its index, the
 * character and its code. For example, the space at index 1 prints as 32.
 */
package com.eldatra.autowrap.html;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import com.eldatra.autowrap.common.MainOut;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ShowCharsTest {
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    @Test
    public void printsIndexCharAndCode() throws Exception {
        File f = m_tmp.newFile("f");
        Files.write(f.toPath(), "a b".getBytes("US-ASCII"));
        assertEquals("0\ta\t97\n1\t \t32\n2\tb\t98\n", MainOut.run(ShowChars.class, f.getPath()));
    }
}
