/*
 * Holds a list of parsed URLs and scores how closely a candidate URL resembles them. Entries are
 * added one at a time or read from a text file with one URL per line. score compares the candidate
 * with every stored entry by host, protocol, port, directory segments, query names and query
 * values. Each match count becomes a fraction of the set size, and the weighted fractions are
 * summed. The private counters all walk the same list through iterator, so the candidate itself is
 * counted if it was added.
 */
package com.eldatra.autowrap.urlpattern;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class URLSet {

    /**
     * Raw list in insertion order; every cast in this class assumes it holds only URLWrapper
     * objects.
     */
    private ArrayList m_urls = new ArrayList();

    public void add(URLWrapper url) {
        m_urls.add(url);
    }

    public Iterator iterator() {
        return m_urls.iterator();
    }

    /**
     * Keeps each query name once, in first-seen order; the comparison is case-sensitive, so "id"
     * and "ID" both appear.
     */
    public ArrayList uniqueQueryNames() {
        ArrayList names = new ArrayList();
        Iterator it = iterator();
        while (it.hasNext()) {
            ArrayList localNames = ((URLWrapper) it.next()).getQueryNames();
            for (int j = 0; j < localNames.size(); j++) {
                String name = (String) localNames.get(j);
                if (!names.contains(name)) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    /**
     * Repeated names are counted each time, so URLs with names [a, b] and [a] give 3.
     */
    public int totalQueryNames() {
        int names = 0;
        Iterator it = iterator();
        while (it.hasNext()) {
            names += ((URLWrapper) it.next()).getQueryNames().size();
        }
        return names;
    }

    /**
     * Counts directory segments only, since the file name is kept apart from the path; an empty
     * set gives 0.
     */
    public int maxPathLength() {
        int length = 0;
        Iterator it = iterator();
        while (it.hasNext()) {
            length = Math.max(length, ((URLWrapper) it.next()).getPath().size());
        }
        return length;
    }

    public int maxQueryLength() {
        int length = 0;
        Iterator it = iterator();
        while (it.hasNext()) {
            length = Math.max(length, ((URLWrapper) it.next()).getQueryNames().size());
        }
        return length;
    }

    /**
     * Host case is ignored.
     */
    private int hostMatches(URLWrapper url) {
        int count = 0;
        Iterator it = iterator();
        while (it.hasNext()) {
            if (((URLWrapper) it.next()).getHost().equalsIgnoreCase(url.getHost())) {
                count++;
            }
        }
        return count;
    }

    private int protocolMatches(URLWrapper url) {
        int count = 0;
        Iterator it = iterator();
        while (it.hasNext()) {
            if (((URLWrapper) it.next()).getProtocol().equalsIgnoreCase(url.getProtocol())) {
                count++;
            }
        }
        return count;
    }

    /**
     * getPort is -1 when the URL names no port, so a URL without a port and one naming its default
     * port do not match.
     */
    private int portMatches(URLWrapper url) {
        int count = 0;
        Iterator it = iterator();
        while (it.hasNext()) {
            if (((URLWrapper) it.next()).getPort() == url.getPort()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Compares the segment at one index across all stored paths, ignoring case; an index past the
     * end of both paths counts as a match.
     */
    private int innerPathMatches(URLWrapper url, int position) {
        int count = 0;
        ArrayList path2 = url.getPath();
        String s2 = (position < path2.size()) ? (String) path2.get(position) : null;

        Iterator it = iterator();
        while (it.hasNext()) {
            ArrayList path1 = ((URLWrapper) it.next()).getPath();
            String s1 = (position < path1.size()) ? (String) path1.get(position) : null;
            if ((s1 == null) && (s2 == null)) {
                count++;
            } else if ((s1 != null) && (s2 != null) & s2.equalsIgnoreCase(s1)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Sums per-position matches over the candidate's segments, e.g. candidate [a, b] against
     * stored [a, b] and [a, c] gives 2 + 1 = 3.
     */
    private int pathMatches(URLWrapper url) {
        int count = 0;
        int pathSize = url.getPath().size();
        for (int i = 0; i < pathSize; i++) {
            count += innerPathMatches(url, i);
        }
        return count;
    }

    /**
     * Counts stored URLs that have the same number of query names and contain every candidate
     * name; order is ignored and names are compared case-sensitively.
     */
    private int queryNameMatches(URLWrapper url) {
        int count = 0;
        ArrayList qn1 = url.getQueryNames();
        Iterator it = iterator();
        while (it.hasNext()) {
            ArrayList qn2 = ((URLWrapper) it.next()).getQueryNames();
            boolean matches = true;
            if (qn1.size() == qn2.size()) {
                matches = true;
                for (int i = 0; i < qn1.size(); i++) {
                    if (!qn2.contains(qn1.get(i))) {
                        matches = false;
                        break;
                    }
                }
                if (matches) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Adds one for each candidate name whose value equals, ignoring case, the stored URL's first
     * value for that name; a stored URL without the name yields null, which never matches.
     */
    private int queryValueMatches(URLWrapper url) {
        int count = 0;
        ArrayList qn1 = url.getQueryNames();

        Iterator it = iterator();
        while (it.hasNext()) {
            URLWrapper url2 = (URLWrapper) it.next();
            for (int i = 0; i < qn1.size(); i++) {
                String name = (String) qn1.get(i);
                if (url.getQueryValue(name).equalsIgnoreCase(url2.getQueryValue(name))) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Each part score is a fraction of the stored URLs, from 0 to 1. The path and query-value
     * counts are also divided by the candidate's segment or name count, so the path example above
     * with 2 stored URLs gives 3 / 2 / 2 = 0.75.
     */
    public double score(URLWrapper url) {
        double urlCount = m_urls.size();
        // An empty set scores 0, which avoids dividing by zero.
        if (urlCount == 0) {
            return 0;
        }

        double hostScore = hostMatches(url) / urlCount;
        double protocolScore = protocolMatches(url) / urlCount;
        double portScore = portMatches(url) / urlCount;

        double pathScore = (url.getPath().size() > 0) ? (pathMatches(url) / urlCount) / url.getPath().size() : 0;
        double queryNameScore = queryNameMatches(url) / urlCount;
        double queryValueScore = (url.getQueryNames().size() > 0) ? (queryValueMatches(url) / urlCount) / url.getQueryNames().size() : 0;


        // Host, protocol and port carry the most weight; if 2 of 4 stored URLs share the host,
        // that part adds 0.5 * 0.25 = 0.125.
        double hostWeight=.25;
        double protocolWeight=.25;
        double portWeight=.25;

        double pathWeight=.15;
        double queryNameWeight=.10;
        double queryValueWeight=.05;

        return    (hostScore*hostWeight)
                + (protocolScore*protocolWeight)
                + (portScore*portWeight)
                + (pathScore*pathWeight)
                + (queryNameScore*queryNameWeight)
                + (queryValueScore*queryValueWeight);
    }


    /**
     * Reads one character at a time up to a newline, which is dropped. Returns null only when the
     * stream ends before any character is read. A final line without a newline is still returned,
     * and a carriage return stays in the text.
     */
    public static String readLine(FileReader in) throws IOException {
        char[] line = new char[300];
        int pointer = 0;
        char c;
        // read() returns -1 at end of stream, which casts to 0xFFFF
        char EOF = (char)0xFFFF;
        while (true) {
            c = (char) in.read();
            if (c == '\n') {
                return new String(line,0,pointer);
            } else if (c == EOF) {
                if (pointer == 0) {
                    return null;
                } else {
                    return new String(line,0,pointer);
                }
            } else {
                // Doubling the buffer keeps lines longer than 300 characters whole.
                if (pointer == line.length) {
                    line = Arrays.copyOf(line, line.length * 2);
                }
                line[pointer] = c;
                pointer++;
            }
        }
    }


    /**
     * Blank lines are echoed but not parsed. A line that is not a valid URL throws
     * MalformedURLException, which ends the read and keeps the entries added so far;
     * try-with-resources closes the reader.
     */
    public void read(String path) throws FileNotFoundException, IOException {
        try (FileReader in = new FileReader(new File(path))) {
            String line = readLine(in);
            while (line != null) {
                // Trimming also strips the trailing carriage return that readLine keeps.
                line = line.trim();
                System.out.println(line);
                if (line.length()>0) {
                    URLWrapper u = new URLWrapper(line);
                    add(u);
                }
                line = readLine(in);
            }
        }
    }

    /**
     * Takes a file path as the first argument and prints the score of a fixed sample URL against
     * the URLs read from that file.
     */
    public static void main(String[] args) throws FileNotFoundException, IOException {
        URLSet set = new URLSet();
        set.read(args[0]);
        URLWrapper test = new URLWrapper("http://newsfeed.example/specials/interactives/photoweek/index.html");
        System.out.println(set.score(test));
    }

}
