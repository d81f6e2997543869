/*
 * Holds one link taken from a parsed page: the href, the offset where it starts and the inner
 * text; only code in this package can set them.
 */
package com.eldatra.autowrap.html;

// XXX offset and length? Token? href location?

public class Anchor
{
    private String m_href;
    private String m_innerText;
    private boolean m_content = false;
    private int m_offset;

    public String getInnerText()
    {
        return m_innerText;
    }

    public boolean hasContent()
    {
        return m_content;
    }

    public String getHref()
    {
        return m_href;
    }

    public int getHrefBegin()
    {
        return m_offset;
    }

    /**
     * Exclusive end: offset 10 with href "a.htm" gives 15. The href must already be set.
     */
    public int getHrefEnd()
    {
        return m_offset + getHref().length();
    }

    public String toString()
    {
        return "[A offset=" + m_offset + " href='" + m_href + "' text='" + m_innerText + "' content=" + m_content + "]";
    }

    /**
     * Non-empty text sets the content flag, but empty or null text never clears it; only
     * setHasContent can do that.
     */
    void setInnerText(String text)
    {
        if (text != null && text.length() > 0)
        {
            m_content = true;
        }
        m_innerText = text;
    }

    void setHasContent(boolean value)
    {
        m_content = value;
    }

    void setHref(String href, int offset)
    {
        m_href = href;
        m_offset = offset;
    }
}
