/*
 * Pairs token text with one of five type codes, renders it in a tag-like form for display, and
 * compares tokens by type and text together.
 */
package com.eldatra.autowrap.html;

public class HtmlToken
{
    public static final int TYPE_OTAG = 0;
    public static final int TYPE_CTAG = 1;
    public static final int TYPE_ATTRNAME = 2;
    public static final int TYPE_TEXT = 3;      // plain words
    public static final int TYPE_TEXTBLOB = 4;  // comments and scripts

    private String m_text;
    private int m_type;

    public HtmlToken(String text, int type)
    {
        m_text = text;
        m_type = type;
    }

    /**
     * E.g. an open tag p prints as "<p", a close tag as "</p" and an attribute href as "href=";
     * both text types print unchanged.
     */
    public String toString()
    {
        switch (m_type)
        {
            case TYPE_OTAG:
                return "<" + m_text;
            case TYPE_CTAG:
                return "</" + m_text;
            case TYPE_ATTRNAME:
                return m_text + "=";
            case TYPE_TEXT:
            case TYPE_TEXTBLOB:
            default:
                return m_text;
        }
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof HtmlToken)) return false;
        HtmlToken b = (HtmlToken) o;
        return (m_type == b.m_type && m_text.equals(b.m_text));
    }

    /**
     * Equal tokens share both type and text, so this agrees with equals; every TYPE_OTAG token
     * hashes to 0.
     */
    public int hashCode()
    {
        return m_type * m_text.hashCode();
    }
}
