package com.eldatra.autowrap.rowtemplate;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class RowTemplateTest {

    @Test
    public void mainFindsThreeRowsAndTheirTemplate() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            RowTemplate.main(new String[] {"a", "b", "c", "a", "b", "c", "a", "b", "c", "x"});
        } finally {
            System.setOut(old);
        }
        assertEquals("s=0 e=9 score=5.0 template=* a b c *", out.toString().trim());
    }
}
