/*
 * Checked wrapper that keeps a lower-level parsing failure as its cause.
 */
package com.eldatra.autowrap.html;

public class ParseException extends Exception
{
    public ParseException(Throwable cause)
    {
        super(cause);
    }
}
