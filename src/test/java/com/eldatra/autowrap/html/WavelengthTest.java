package com.eldatra.autowrap.html;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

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
        Files.write(f.toPath(), page.append("\ttail").toString().getBytes("UTF-8"));
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            Wavelength.main(new String[] {f.getPath()});
        } finally {
            System.setOut(old);
        }
        assertEquals(expected.append("tail ").toString(), bytes.toString().replace("\r\n", "\n"));
    }
}
