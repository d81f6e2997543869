/*
 * Prints every character of the file named by the first argument, one per line, with its
 * zero-based position and numeric code.
 */
package com.eldatra.autowrap.html;

import java.io.FileReader;

public class ShowChars
{
    public static void main(String[] args) throws Exception
    {
        FileReader r = new FileReader(args[0]);
        int i = 0;
        int c;
        while ((c = r.read()) >= 0)
        {
            System.out.println(i + "\t" + (char) c + "\t" + c);
            ++i;
        }
    }
}
