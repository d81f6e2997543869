package com.eldatra.autowrap.nativehelp;

import com.eldatra.autowrap.debug.AwLog;
import com.eldatra.autowrap.list.AutoWrapNode;
import com.eldatra.common.util.misc.Html;
import com.eldatra.learning.core.common.Util;
import com.eldatra.wrap.extract.FlattenedData;

import java.util.ArrayList;
import java.util.List;

/**
 * A helpful class to process FlattenedData.
 *
 * The main objective is to process the uniquely labeled columns and determine
 * the state w.r.t. text/link data and handle content.
 */

public class FlattenedDataHelper {

    /**
     * Codes returned by contains(int).
     */
    public static final int NULL = 0;
    public static final int TEXT = 1;
    public static final int LINK_ONLY = 2;
    public static final int OTHERS = 99;

    private FlattenedData m_fd;
    /**
     * Each name's toString is the key used to find a node in a tuple; getLabel casts it to
     * Comparable.
     */
    private List m_columnNames;

    /** A non-strict flattened data, not everything is unique.
     */
    public FlattenedDataHelper(FlattenedData a_fd, List a_columnNames) {
        m_fd = a_fd;
        m_columnNames = a_columnNames;
    }

    //// basic flat data info /////////////////////////////

    public int rows() {
        return m_fd.size();
    }

    public int columns() {
        return m_columnNames.size();
    }

    public Object getObject(int a_r, int a_c) {
        // Null when the tuple has no node for this column.
        return (AutoWrapNode)m_fd.getTuple(a_r).getNode(m_columnNames.get(a_c).toString());
    }

    /**
     * Missing nodes and null content both give "", and content is trimmed, so whitespace-only
     * cells count as empty.
     */
    public String getContent(int a_r, int a_c) {
        Object content = getObject(a_r, a_c);
        if (content == null) {
            return "";
        }
        String contentStr = ((AutoWrapNode)content).getContent();
        if (contentStr == null) {
            return "";
        }
        else{
            return contentStr.trim();
        }
    }

    ///////////////////////////////////////////////////////////////////////////

    /** Not titles or ordered lists. Just a useful column of stuff.
     * @see NULL;
     * @see TEXT;
     * @see LINK_ONLY;
     * @see OTHERS;
     */
    public int contains(int a_c) {
        if (isEmpty(a_c)) return NULL;

        boolean isLink = true;
        boolean containText = false ;
        // The scan stops at the first text cell, so isLink only covers the rows before it. Empty
        // cells do not clear isLink: rows "", link, link give LINK_ONLY when no tags are present.
        for (int r = 0; r < rows(); r++) {
            if (containText(r, a_c)) {
                containText = true;
                break;
            }
            if (isLink) {
                if(!getContent(r, a_c).equals("") && ! isLink(r,a_c))
                    isLink = false;
            }

        }
        // TEXT also requires that no cell changes under stripHtml; the log shows row 0 only.
        if(containText && !containHtmlTag(a_c)){
            AwLog.log("FlattenedDataHelper: col[0,"+a_c+"]: "+ getContent(0, a_c));
            return TEXT;
        }

        else if (isLink && !containHtmlTag(a_c))
            return LINK_ONLY;

        else
        return OTHERS;

    }

    public boolean containHtmlTag(int a_c) {
        for (int r = 0; r < rows(); r++) {
            String val = getContent(r, a_c);
            if (!val.equals("")) {
                // A cell counts as tagged when stripping HTML changes its text.
                String strippedStr = Html.stripHtml(val);
                if (!strippedStr.equals(val))
                    return true;

            }
        }
        return false;
    }

    public boolean containText(int a_r, int a_c) {
        if (getObject(a_r, a_c) == null)
            return false;
        return ((AutoWrapNode)getObject(a_r, a_c)).containsText();
    }

    public boolean containLink(int a_r, int a_c) {
        if (getObject(a_r, a_c) == null)
            return false;
        return ((AutoWrapNode)getObject(a_r, a_c)).containsLink();
    }

    public boolean isLink(int a_r, int a_c) {
        // A node whose trimmed content is empty is not a link.
        if(getObject(a_r,a_c)==null || getContent(a_r, a_c).equals(""))
            return false;
            return ((AutoWrapNode)getObject(a_r, a_c)).isLink();

    }

    public boolean isText(int a_r, int a_c) {
        if(getObject(a_r,a_c)==null || getContent(a_r, a_c).equals(""))
            return false;
            return ((AutoWrapNode)getObject(a_r, a_c)).isText();

    }

    //// the following should be true of a "slot" column
    //   notice the slot can have an empty first row

    public boolean isEmpty(int a_c) {
        for (int r = 0; r < rows(); r++) {
            if (!getContent(r, a_c).equals("")) return false;
        }
        return true;
    }

    ////// others that may be useful to GUI

    /** @return The the unique label associated with the data in
     * the given column
     */
    public Comparable getLabel(int a_c) {
        return (Comparable)m_columnNames.get(a_c);
    }

    //// other stuff, some of which is in flux

    /** @return True if the column is non-empty and either its first cell
     * is empty or some later cell is non-empty.
     */
    public boolean isList(int a_c) {
        // Examples: ["", "a"] is true, ["a", "", "b"] is true, ["a", ""] and single-row ["a"] are
        // false.
        if (isEmpty(a_c)) return false;
        for (int r = 0; r < rows(); r++) {
            if ((r == 0 && getContent(r, a_c).equals("")) ||
                (r != 0 && !getContent(r, a_c).equals(""))) return true;
        }
        return false;
    }

    /**
     * Column-major, holding raw cell objects including nulls.
     */
    private List toColumnList() {
        List cl = new ArrayList();
        for (int c = 0; c < columns(); c++) {
            List cells = new ArrayList();
            for (int r = 0; r < rows(); r++) {
                Object d = getObject(r, c);
                cells.add(d);
            }
            cl.add(cells);
        }
        return cl;
    }

    public String toString() {
        return Util.arrayToString(toColumnList());
    }
}
