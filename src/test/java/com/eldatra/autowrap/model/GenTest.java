/*
 * Runs the gen program in a separate JVM inside a temporary folder holding two CSV files, then
 * checks the HTML pages it writes there by following their links. Links are read with one regex
 * over href and text. The top page is found as the only page no other page links to. From there
 * the test checks the country order, each country's cities, the column split and one city's detail
 * fields.
 */
package com.eldatra.autowrap.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GenTest {
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    /**
     * Group 1 is the target file name and group 2 the link text. Only single-quoted hrefs whose
     * text holds no tag match.
     */
    private static final Pattern LINK = Pattern.compile("<a href='([^']+)'>([^<]*)</a>");

    /** Runs gen as a program in a folder holding countries.csv and cities.csv (it reads and writes there). */
    @Test
    public void writesAPagePerCountryListingItsCities() throws Exception {
        File dir = m_tmp.getRoot();
        // Chad's id is the number 10, so ids are not only letters.
        write(dir, "countries.csv", "id,name\nfr,France\npe,Peru\n10,Chad\n");
        write(dir, "cities.csv", "countryId,name,elev,lat,lon\nfr,Paris,115,48.86,2.35\npe,Lima,505,-12.05,-77.04\n"
            + "fr,Lyon,568,45.76,4.84\nfr,Nice,33,43.7,7.27\nfr,Lille,66,50.63,3.06\nfr,Brest,20,48.39,-4.49\n"
            + "fr,Metz,174,49.12,6.18\n10,Abeche,545,13.83,20.83\n");
        // Uses the test's own java binary and class path, and merges stderr into stdout so one
        // stream holds all messages.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
            System.getProperty("java.class.path"), "com.eldatra.autowrap.model.gen").directory(dir)
            .redirectErrorStream(true).start();
        // The output is read to the end before waitFor, so the child cannot stall on a full pipe.
        // The text serves as the failure message if the exit code is not 0.
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 0, p.waitFor());

        // the top page is the one no other page links to
        File[] pages = dir.listFiles((d, n) -> n.startsWith("page") && n.endsWith(".html"));
        // One top page, one page per country (3) and one per city (8).
        assertEquals(1 + 3 + 8, pages.length);
        Set linked = new HashSet();
        for (int i = 0; i < pages.length; i++) {
            for (Matcher m = LINK.matcher(read(pages[i])); m.find();) {
                linked.add(m.group(1));
            }
        }
        List tops = new ArrayList();
        for (int i = 0; i < pages.length; i++) {
            // Keeps the pages whose name is never a link target.
            if (!linked.contains(pages[i].getName())) {
                tops.add(pages[i].getName());
            }
        }
        assertEquals(1, tops.size());
        List countries = links(new File(dir, (String) tops.get(0)));
        // The countries appear in file order, not sorted, since Chad would otherwise come first.
        assertEquals("[France, Peru, Chad]", texts(countries).toString());

        String france = read(new File(dir, ((String[]) countries.get(0))[0]));
        assertEquals("[Paris, Lyon, Nice, Lille, Brest, Metz]", texts(links(france)).toString());
        // five cities to a column
        assertEquals(2, france.split("<td valign='top'>").length - 1);
        assertEquals("[Lima]", texts(links(new File(dir, ((String[]) countries.get(1))[0]))).toString());
        assertEquals("[Abeche]", texts(links(new File(dir, ((String[]) countries.get(2))[0]))).toString());

        // Follows Peru's page to its only link, Lima's detail page.
        String lima = read(new File(dir, ((String[]) links(new File(dir, ((String[]) countries.get(1))[0])).get(0))[0]));
        // The elevation gains a feet unit, and the coordinates appear as written in the CSV.
        assertTrue(lima, lima.contains("<td>Elevation:</td><td>505 feet</td>"));
        assertTrue(lima, lima.contains("<td>Latitude:</td><td>-12.05</td>"));
        assertTrue(lima, lima.contains("<td>Longitude:</td><td>-77.04</td>"));
    }

    /**
     * Files.writeString and readString use UTF-8.
     */
    private static void write(File a_dir, String a_name, String a_text) throws Exception {
        Files.writeString(new File(a_dir, a_name).toPath(), a_text);
    }

    private static String read(File a_file) throws Exception {
        return Files.readString(a_file.toPath());
    }

    private static List links(File a_page) throws Exception {
        return links(read(a_page));
    }

    /**
     * Each link becomes a pair of target and text, in page order.
     */
    private static List links(String a_html) {
        List l = new ArrayList();
        for (Matcher m = LINK.matcher(a_html); m.find();) {
            l.add(new String[] {m.group(1), m.group(2)});
        }
        return l;
    }

    private static List texts(List a_links) {
        List l = new ArrayList();
        for (int i = 0; i < a_links.size(); i++) {
            l.add(((String[]) a_links.get(i))[1]);
        }
        return l;
    }
}
