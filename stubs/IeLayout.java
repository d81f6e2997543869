// Stand-in for the Windows IE layout tool Project1.exe: lays out an HTML file in a plain 800 px text flow and prints a line per link.
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Usage: java IeLayout.java page.html. Prints, for every &lt;a href&gt; in document order, the line
 * "y,x,offsetWidth,offsetHeight,scrollWidth,scrollHeight,href" that the IE tool printed, with the href
 * made absolute against the page (or its &lt;base href&gt;) as IE's a.href is. The layout is a plain model:
 * characters are 8x16 px, the page is 800 px wide, block tags start a line, words wrap at the edge
 * of their box, and the cells of a table row share the table's width equally.
 */
public class IeLayout {
    static final int CW = 8, LH = 16, PAGE = 800;
    static final Pattern TOKEN = Pattern.compile("<!--.*?-->|<(/?)([A-Za-z][A-Za-z0-9]*)([^>]*)>|[^<]+|<", Pattern.DOTALL);
    static final Pattern ATTR = Pattern.compile("([A-Za-z-]+)\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]+)");
    static final String BLOCKS = " p div br li ul ol dl dt dd h1 h2 h3 h4 h5 h6 hr form blockquote pre center address caption ";

    /** A box text flows in: left edge, width, and the cursor. */
    static class Box {
        int left, width, x, y, bottom;
        boolean lineUsed;
        Box(int a_left, int a_width, int a_y) { left = a_left; width = a_width; x = a_left; y = a_y; bottom = a_y; }
        void newLine() { if (lineUsed) { y += LH; x = left; lineUsed = false; } }
        /** Places w px of content; returns its x. */
        int place(int w) {
            if (lineUsed && x + w > left + width) newLine();
            int at = x;
            x += w; lineUsed = true; bottom = Math.max(bottom, y + LH);
            return at;
        }
    }

    /** An open table: its box, the current row top, its cell count and index. */
    static class Table {
        Box outer; int left, width, rowTop, rowBottom, cells, cell = -1;
    }

    public static void main(String[] a_args) throws Exception {
        Path file = Path.of(a_args[0]);
        String html = new String(Files.readAllBytes(file), Charset.defaultCharset());
        URI base = file.toAbsolutePath().toUri();
        List<String[]> tokens = new ArrayList<>();
        Matcher m = TOKEN.matcher(html);
        while (m.find()) tokens.add(new String[] {m.group(), m.group(1), m.group(2) == null ? null : m.group(2).toLowerCase(), m.group(3)});
        List<Box> boxes = new ArrayList<>();
        List<Table> tables = new ArrayList<>();
        Box box = new Box(0, PAGE, 0);
        String skipUntil = null;
        String href = null;
        int ax = 0, ay = 0, aw = 0;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < tokens.size(); i++) {
            String[] t = tokens.get(i);
            String tag = t[2];
            boolean end = "/".equals(t[1]);
            if (skipUntil != null) {
                if (end && skipUntil.equals(tag)) skipUntil = null;
                continue;
            }
            if (tag == null) {
                if (t[0].startsWith("<!--")) continue;
                String[] words = decode(t[0]).trim().split("\\s+");
                for (int w = 0; w < words.length; w++) {
                    if (words[w].length() == 0) continue;
                    int x = box.place((words[w].length() + 1) * CW);
                    if (href != null && aw == 0) { ax = x; ay = box.y; }
                    if (href != null) aw += (words[w].length() + 1) * CW;
                }
                continue;
            }
            if (!end && (tag.equals("script") || tag.equals("style") || tag.equals("head") || tag.equals("title"))) {
                if (!tag.equals("head")) skipUntil = tag;
                continue;
            }
            if (tag.equals("base") && attr(t[3], "href") != null) {
                base = base.resolve(attr(t[3], "href").trim());
            } else if (tag.equals("a") && !end && attr(t[3], "href") != null) {
                href = attr(t[3], "href").trim();
                ax = box.x; ay = box.y; aw = 0;
            } else if (tag.equals("a") && end && href != null) {
                String abs = href;
                try { abs = base.resolve(href).toString(); } catch (Exception e) { }
                int w = Math.min(aw, box.width);
                int h = box.y - ay + LH;
                out.append(ay + "," + ax + "," + w + "," + h + "," + w + "," + h + "," + abs + "\n");
                href = null;
            } else if (tag.equals("img") && !end) {
                String w = attr(t[3], "width");
                int px = w != null && w.matches("\\d+") ? Integer.parseInt(w) : 4 * CW;
                int x = box.place(px);
                if (href != null && aw == 0) { ax = x; ay = box.y; }
                if (href != null) aw += px;
            } else if (tag.equals("table")) {
                if (!end) {
                    box.newLine();
                    Table tb = new Table();
                    tb.outer = box; tb.left = box.left; tb.width = box.width; tb.rowTop = tb.rowBottom = box.y;
                    tables.add(tb);
                } else if (!tables.isEmpty()) {
                    box = closeTable(tables.remove(tables.size() - 1), box, boxes);
                }
            } else if ((tag.equals("tr") || tag.equals("td") || tag.equals("th")) && !end && !tables.isEmpty()) {
                Table tb = tables.get(tables.size() - 1);
                if (tb.cell >= 0) {
                    tb.rowBottom = Math.max(tb.rowBottom, box.bottom);
                    boxes.remove(box);
                    box = tb.outer;
                }
                if (tag.equals("tr") || tb.cell < 0) {
                    tb.rowTop = tb.rowBottom;
                    tb.cell = -1;
                    tb.cells = countCells(tokens, i + (tag.equals("tr") ? 1 : 0));
                }
                if (!tag.equals("tr")) {
                    tb.cell++;
                    int cw = tb.width / Math.max(1, tb.cells);
                    box = new Box(tb.left + tb.cell * cw, cw, tb.rowTop);
                    boxes.add(box);
                }
            } else if (BLOCKS.contains(" " + tag + " ")) {
                box.newLine();
            }
        }
        System.out.print(out);
    }

    /** Ends the table: the flow goes on below its last row. */
    static Box closeTable(Table a_tb, Box a_box, List<Box> a_boxes) {
        if (a_tb.cell >= 0) {
            a_tb.rowBottom = Math.max(a_tb.rowBottom, a_box.bottom);
            a_boxes.remove(a_box);
        }
        Box outer = a_tb.outer;
        outer.y = a_tb.rowBottom; outer.x = outer.left; outer.lineUsed = false;
        outer.bottom = Math.max(outer.bottom, outer.y);
        return outer;
    }

    /** The number of td/th cells of the row starting at token a_from, not counting nested tables. */
    static int countCells(List<String[]> a_tokens, int a_from) {
        int n = 0, depth = 0;
        for (int i = a_from; i < a_tokens.size(); i++) {
            String[] t = a_tokens.get(i);
            if (t[2] == null) continue;
            boolean end = "/".equals(t[1]);
            if (t[2].equals("table")) {
                if (!end) depth++;
                else if (depth-- == 0) break;
            } else if (depth == 0 && t[2].equals("tr")) {
                if (end || n > 0) break;
            } else if (depth == 0 && !end && (t[2].equals("td") || t[2].equals("th"))) {
                n++;
            }
        }
        return n;
    }

    static String attr(String a_attrs, String a_name) {
        Matcher m = ATTR.matcher(a_attrs);
        while (m.find()) {
            if (m.group(1).equalsIgnoreCase(a_name)) {
                String v = m.group(2);
                if (v.startsWith("\"") || v.startsWith("'")) v = v.substring(1, v.length() - 1);
                return decode(v);
            }
        }
        return null;
    }

    static String decode(String a_text) {
        return a_text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }
}
