package com.eldatra.autowrap.common;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;

/** Runs a main class and returns what it printed to System.out, with \n line ends. */
public class MainOut {
    public static String run(Class a_main, String... a_args) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            Method m = a_main.getMethod("main", String[].class);
            m.invoke(null, (Object)a_args);
        } finally {
            System.setOut(old);
        }
        return bytes.toString().replace("\r\n", "\n");
    }
}
