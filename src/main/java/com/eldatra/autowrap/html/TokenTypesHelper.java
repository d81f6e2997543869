/*
 * Loads NAME=number lines from a text file so a numeric token type can be turned back into its
 * name.
 */
package com.eldatra.autowrap.html;

import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.HashMap;

public class TokenTypesHelper
{
    private HashMap m_map;
    
    public TokenTypesHelper(String filename)
    {
        try (LineNumberReader r = new LineNumberReader(new FileReader(filename)))
        {
            m_map = new HashMap();
            String line = null;
            while ((line=r.readLine())!=null)
            {
                // Splits at the last '=': "WORD=16" maps key "16" to "WORD"; lines without '=' are
                // ignored.
                int pos = line.lastIndexOf('=');
                if (pos >= 0)
                {
                    m_map.put(line.substring(pos+1), line.substring(0, pos));
                }
            }
        }
        catch (IOException e)
        {
            throw new Error(e.toString());
        }
    }
    public String getTokenType(int i)
    {
        // Returns null for a number that no line defined.
        return (String) m_map.get(Integer.toString(i));
    }
}
