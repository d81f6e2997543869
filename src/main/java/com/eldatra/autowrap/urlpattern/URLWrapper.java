/*
 * Splits a URL string into the parts used for comparison. Host, port and protocol come from
 * java.net.URL; the path becomes directory segments plus a trailing file name, and the query
 * becomes name/value pairs. Both parses run once in the constructor, and the getters return their
 * stored results.
 */
package com.eldatra.autowrap.urlpattern;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class URLWrapper {
    private URL m_url;
    private ArrayList m_path;
    private String m_fileName;
    private ArrayList m_query;

    public URL getURL() {
        return m_url;
    }

    /**
     * The URL must be set before the two parse steps, which both read it; an invalid string throws
     * MalformedURLException before any parsing.
     */
    public URLWrapper(String url) throws MalformedURLException {
        m_url = new URL(url);
        parsePath();
        parseQuery();
    }

    /**
     * Empty segments are dropped, and the text after the last slash becomes the file name:
     * /a//b/index.html gives [a, b] and index.html, while /a/b/ gives an empty file name.
     */
    private void parsePath() {
        m_path = new ArrayList();

        int pointer = 0;

        String path = m_url.getPath();
        int slash = path.indexOf('/', pointer);
        while (slash != -1) {
            String s = path.substring(pointer, slash);
            if (s.length() > 0) {
                m_path.add(s);
            }
            pointer = slash + 1;
            slash = path.indexOf('/', pointer);
        }
        m_fileName = path.substring(pointer, path.length());
    }

    /**
     * Splits at the first '=', so a=b=c gives name a and value b=c; a piece with no '=' gets an
     * empty value. No decoding is done.
     */
    private QueryPair parseQueryPair(String s) {
        int equals = s.indexOf('=');
        if (equals == -1)
            return new QueryPair(s, "");
        String name = s.substring(0, equals);
        String value = s.substring(equals + 1, s.length());
        return new QueryPair(name, value);
    }

    /**
     * Empty pieces between ampersands are skipped; a URL without a query leaves the list empty.
     */
    private void parseQuery() {
        m_query = new ArrayList();

        int start = 0;
        String query = m_url.getQuery();

        if (query != null) {
            int amp = query.indexOf('&', start);
            while (amp != -1) {
                String s = query.substring(start, amp);
                if (s.length() > 0) {
                    m_query.add(parseQueryPair(s));
                }
                start = amp + 1;
                amp = query.indexOf('&', start);
            }
            String s = query.substring(start, query.length());
            if (s.length() > 0) {
                m_query.add(parseQueryPair(s));
            }
        }
    }

    /**
     * Builds a new list on each call, in query order, with repeated names kept.
     */
    public ArrayList getQueryNames() {
        ArrayList names = new ArrayList();
        for (int i = 0; i < m_query.size(); i++) {
            names.add(((QueryPair) m_query.get(i)).getName());
        }
        return names;
    }

    /**
     * Matches names ignoring case and returns the first matching pair's value, or null when none
     * matches.
     */
    public String getQueryValue(String name) {
        for (int i = 0; i < m_query.size(); i++) {
            QueryPair qp = (QueryPair) m_query.get(i);
            if (name.equalsIgnoreCase(qp.getName())) {
                return qp.getValue();
            }
        }
        return null;
    }

    public String getHost() {
        return getURL().getHost();
    }

    public int getPort() {
        return getURL().getPort();
    }

    public String getProtocol() {
        return getURL().getProtocol();
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this wrapper.
     */
    public ArrayList getPath() {
        return m_path;
    }

    public String getFileName() {
        return m_fileName;
    }

    class QueryPair {
        private String m_name;
        private String m_value;

        QueryPair(String name, String value) {
            m_name = name;
            m_value = value;
        }

        String getName() {
            return m_name;
        }

        String getValue() {
            return m_value;
        }

        @Override
        public String toString() {
            return m_name + "=" + m_value;
        }
    }

    public static void main(String[] args) throws MalformedURLException, IOException {
        URLWrapper u = new URLWrapper(args[0]);
        System.out.println(u.getHost());
        System.out.println(u.getPort());
        System.out.println(u.getProtocol());
        System.out.println(u.getPath());
        System.out.println(u.getFileName());
        System.out.println(u.getQueryNames());

    }
}
