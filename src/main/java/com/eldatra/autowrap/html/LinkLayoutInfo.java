package com.eldatra.autowrap.html;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LinkLayoutInfo
{
    private List m_domAnchors;
    private int m_maxWidth;

    // One line of input: y,x,offsetWidth,offsetHeight,scrollWidth,scrollHeight,text
    public static class Info
    {
        public int x;
        public int y;
        public int offsetWidth;
        public int offsetHeight;
        public int scrollWidth;
        public int scrollHeight;
        public String text;
    }

    public LinkLayoutInfo(String info)
    {
        loadFromString(info);
    }
    
    public LinkLayoutInfo(File f)
    {
        loadFromFile(f.getPath());
    }

    public List findMatchingAnchors(String href)
    {
        // "&amp;" is turned back into "&" before matching.
        href = href.replaceAll("&amp;", "&");

        // Drop leading periods before matching.
        while (href.startsWith("."))
        {
            href = href.substring(1);
        }
        List out = new ArrayList();
        Iterator it = m_domAnchors.iterator();
        while (it.hasNext())
        {
            Info info = (Info) it.next();
            // Matching is by suffix. "../a.htm" becomes "/a.htm" and matches any text ending in
            // it. An href of only periods matches every entry.
            if (info.text.endsWith(href))
            {
                out.add(info);
            }
        }
        return out;
    }

    public List getAll()
    {
        // Returns the live list, not a copy.
        return m_domAnchors;
    }

    public int getMaxWidth()
    {
        // Largest offsetWidth among accepted lines, or 0 if none were accepted.
        return m_maxWidth;
    }
    
    private void loadFromFile(String fn)
    {
        m_domAnchors = new ArrayList();
        m_maxWidth = 0;
        try
        {
            BufferedReader r = new BufferedReader(new FileReader(fn));
            String line;
            while ((line = r.readLine()) != null)
            {
                processLine(line);
            }
            r.close();
        }
        catch (Exception e)
        {
            // Any read failure surfaces as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    private void loadFromString(String s)
    {
        m_domAnchors = new ArrayList();
        m_maxWidth = 0;
        try
        {
            BufferedReader r = new BufferedReader(new StringReader(s));
            String line;
            while ((line = r.readLine()) != null)
            {
                processLine(line);
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    private void processLine(String line)
    {
        try
        {
            Info info = new Info();
            // Limit 7 keeps any commas inside the text field. Lines with fewer than seven fields
            // or non-numeric values are reported on stderr and skipped.
            String[] parts = line.split(",", 7);
            info.y = Integer.parseInt(parts[0]);
            info.x = Integer.parseInt(parts[1]);
            info.offsetWidth = Integer.parseInt(parts[2]);
            info.offsetHeight = Integer.parseInt(parts[3]);
            info.scrollWidth = Integer.parseInt(parts[4]);
            info.scrollHeight = Integer.parseInt(parts[5]);
            info.text = parts[6];
            m_domAnchors.add(info);
            if (info.offsetWidth > m_maxWidth)
            {
                m_maxWidth = info.offsetWidth;
            }
        }
        catch (Exception e)
        {
            System.err.println("Ignored line: " + line);
        }
    }

}
