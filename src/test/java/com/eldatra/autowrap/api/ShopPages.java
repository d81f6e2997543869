/*
 * Builds the HTML test pages. page(i) fills one product-table layout from the TITLES and PRODUCTS
 * tables, groups builds a second layout of nested sections, and write saves the four product pages
 * as files.
 */
package com.eldatra.autowrap.api;

import java.io.File;
import java.io.FileOutputStream;

/** Product-listing pages of one layout: a menu, a title, products with name, price, link, features. */
public class ShopPages {
    /**
     * Title i goes into both the title element and the h1 of page i.
     */
    public static final String[] TITLES = {"Kitchen", "Garden", "Office", "Tableware"};
    /**
     * Each product is name, price and link, then its features from index 3 on. Feature counts
     * differ (Egg Timer and Pen Set have four), and page 2 has four products.
     */
    public static final String[][][] PRODUCTS = {
        {{"Blue Kettle", "12.50", "kettle.html", "steel", "1.5 litre", "cordless"},
         {"Red Toaster", "25.00", "toaster.html", "two slots", "red", "crumb tray"},
         {"Egg Timer", "3.99", "timer.html", "sand", "glass", "3 minutes", "small"}},
        {{"Garden Chair", "40.00", "chair.html", "wood", "folding", "brown"},
         {"Parasol", "19.95", "parasol.html", "blue", "2 m", "tilting"},
         {"Hose", "8.40", "hose.html", "green", "20 m", "with nozzle"}},
        {{"Desk Lamp", "15.00", "lamp.html", "LED", "white", "dimmable"},
         {"Notebook", "2.10", "book.html", "A5", "ruled", "80 pages"},
         {"Pen Set", "7.80", "pens.html", "black", "red", "blue", "green"},
         {"Stapler", "6.00", "stapler.html", "metal", "24/6", "grey"}},
        {{"Cup", "1.00", "cup.html", "white", "big", "porcelain"},
         {"Saucer", "0.50", "saucer.html", "round", "white", "small"},
         {"Bowl", "3.25", "bowl.html", "deep", "blue", "stoneware"}},
    };

    public static String page(int a_i) {
        // The menu and the closing paragraph are the same on every page, around the parts that
        // vary.
        StringBuffer sb = new StringBuffer("<html><head><title>" + TITLES[a_i] + "</title></head><body>\n"
            + "<ul class=\"menu\"><li><a href=\"home.html\">Home</a></li><li><a href=\"about.html\">About</a></li></ul>\n"
            + "<h1>" + TITLES[a_i] + "</h1>\n<table class=\"products\">\n");
        for (int r = 0; r < PRODUCTS[a_i].length; r++) {
            String[] p = PRODUCTS[a_i][r];
            // The name is the anchor text of the link, and the price cell puts a $ before the
            // number.
            sb.append("<tr><td class=\"name\"><a href=\"" + p[2] + "\">" + p[0] + "</a></td><td class=\"price\">$" + p[1]
                + "</td><td><ul>");
            for (int j = 3; j < p.length; j++) sb.append("<li>" + p[j] + "</li>");
            sb.append("</ul></td></tr>\n");
        }
        return sb.append("</table>\n<p>Call us</p>\n</body></html>\n").toString();
    }

    /**
     * Page a_i of three groups of three sections, each a heading, a table of three items "Item igsp" and a list
     * of three staff "xigsk"; a_drop = 10g+s leaves out that section's table, 99 all the groups.
     */
    public static String groups(int a_i, int a_drop) {
        // Numbers are built by string concatenation, not addition: a_i 3, g 0, s 0, p 2 gives Item
        // 3002.
        StringBuffer sb = new StringBuffer("<html><body><h1>Cat " + a_i + "</h1>\n<div>\n");
        // a_drop 99 writes no groups and leaves only the h1 and the empty outer div.
        for (int g = 0; g < (a_drop == 99 ? 0 : 3); g++) {
            sb.append("<div class=\"group\"><h2>Group " + a_i + g + "</h2>\n");
            for (int s = 0; s < 3; s++) {
                sb.append("<div><h3>Section " + a_i + g + s + "</h3>\n");
                // Only the section whose 10g+s equals a_drop loses its table, and -1 matches none.
                // The ol list is written either way.
                if (g * 10 + s != a_drop) {
                    sb.append("<table>");
                    for (int p = 0; p < 3; p++) sb.append("<tr><td>Item " + a_i + g + s + p + "</td></tr>\n");
                    sb.append("</table>\n");
                }
                sb.append("<ol>");
                for (int k = 0; k < 3; k++) sb.append("<li>x" + a_i + g + s + k + "</li>");
                sb.append("</ol></div>\n");
            }
            sb.append("</div>\n");
        }
        return sb.append("</div>\n</body></html>\n").toString();
    }

    /** Writes pages p1.html .. p4.html (the fourth is the unseen one) into a_dir; @return their paths */
    public static String[] write(File a_dir) throws Exception {
        String[] fns = new String[TITLES.length];
        for (int i = 0; i < fns.length; i++) {
            // Files are numbered from 1, so page(0) goes to p1.html.
            File f = new File(a_dir, "p" + (i + 1) + ".html");
            FileOutputStream out = new FileOutputStream(f);
            out.write(page(i).getBytes("UTF-8"));
            out.close();
            fns[i] = f.getPath();
        }
        return fns;
    }
}
