package com.eldatra.autowrap.debug;

import com.eldatra.common.util.misc.Fetch;

/** AwLog
 */
public class AwLog {

    // constructor
    //-------------------------------------------------------------------------
    private AwLog() {}


    // methods
    //-------------------------------------------------------------------------
    /**
     * debug to standard out
     * @param a_log - log string sent to debug out
     *
     */
    public static void log(String a_log)
    {
        // Prints only when the "debug" system property is set to any value, including an empty
        // one, or when Fetch.isInDevelopmentMode() is true; otherwise the message is dropped.
        if(System.getProperty("debug") != null || Fetch.isInDevelopmentMode()) {
            System.out.println(a_log);
        }
    }


    /**
     * debug to standard out w. method
     * @param a_method - name of method this appears in
     * @param a_log - log string sent to debug out
     *
     */
    public static void log(String a_method, String a_log)
    {
        // A null or empty method name falls back to the bare message, so no leading " : " is
        // printed.
        if (a_method != null && !a_method.equals("")) {
            log(a_method + " : " + a_log);
        } else {
            log(a_log);
        }
    }
}
