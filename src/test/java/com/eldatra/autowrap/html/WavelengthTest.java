/*
 * Writes a page where some tokens recur, runs Wavelength on it, and compares the result with a
 * string built in the same loop. Kept tokens come out each followed by a space, and each run of
 * break tokens becomes one blank line.
 */
package com.eldatra.autowrap.html;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import com.eldatra.autowrap.common.MainOut;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WavelengthTest {
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    @Test
    public void tokensOfFrequency15BecomeParagraphBreaks() throws Exception {
        // "|" and ";" occur 15 times (one break per run of them), "-" 16 times (kept)
        StringBuffer page = new StringBuffer("head -");
        StringBuffer expected = new StringBuffer("head - ");
        for (int i = 1; i <= 15; i++) {
            page.append(" | ; a").append(i).append("-");
            expected.append("\n\na").append(i).append(" - ");
        }
        File f = m_tmp.newFile("w.txt");
        // The tab before tail is treated like any other separator, so tail prints as a normal
        // token with its trailing space.
        Files.write(f.toPath(), page.append("\ttail").toString().getBytes("UTF-8"));
        assertEquals(expected.append("tail ").toString(), MainOut.run(Wavelength.class, f.getPath()));
    }
}
