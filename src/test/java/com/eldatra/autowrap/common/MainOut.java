package com.eldatra.autowrap.common;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Runs code and returns what it printed to System.out and System.err, with \n line ends. */
public class MainOut {
    public interface Code {
        void run() throws Exception;
    }

    /** @return what the main class printed to System.out when run with the arguments */
    public static String run(Class a_main, String... a_args) throws Exception {
        // The cast passes a_args as the single String[] parameter of main, instead of spreading it
        // as the varargs of invoke.
        return out(() -> a_main.getMethod("main", String[].class).invoke(null, (Object) a_args));
    }

    public static String out(Code a_code) throws Exception {
        return outErr(a_code)[0];
    }

    public static String[] outErr(Code a_code) throws Exception {
        PrintStream oldOut = System.out;
        PrintStream oldErr = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        // Autoflush keeps nothing buffered when the old streams come back. They are restored even
        // if a_code throws.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        System.setErr(new PrintStream(err, true, "UTF-8"));
        try {
            a_code.run();
        } finally {
            System.setOut(oldOut);
            System.setErr(oldErr);
        }
        // CRLF becomes \n so expected text does not depend on the platform's line separator.
        return new String[] {out.toString("UTF-8").replace("\r\n", "\n"), err.toString("UTF-8").replace("\r\n", "\n")};
    }
}
