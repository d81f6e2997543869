/*
 * Finds, by dynamic programming over list prefixes, the lowest-scoring split of a list into an
 * unmatched head, three or more consecutive rows with lengths in [minRowLen, maxRowLen], and an
 * unmatched tail. find fills one Choices per prefix length from left to right, and each entry
 * reads only earlier entries, so that order is required. For each prefix it keeps the head cost,
 * the best row ending there for each length, and the best tail ending. pickBest then walks the
 * last row's prev chain back to the first row. All scores and templates come from
 * RowTemplateParams.
 */
package com.eldatra.autowrap.rowtemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * alignment algorithm to find the first k rows with a rowLen
 * in [minRowLen, maxRowLen] eg: k=3 minRowLen=2 maxRowLen=3
 * <pre>
 * ...a b c d e
 *    |---| |---|
 *        |----![d e]
 *        |![c d]----![e]
 *    |--------------![a b]
 * </pre>
 */
public class RowTemplate {

    /**
     * Base of the three choice kinds; lower score is better, since each candidate list is sorted
     * ascending and its first entry kept.
     */
    public static class Choice {

        double score;

        @Override
        public String toString() {
            return this.getClass() + ": " + score;
        }
    }

    public static class ExtendHead extends Choice {
        /**
         * choose next el as in first row
         */
    }

    /**
     * A row ending at pos (exclusive) with the given length; index 2 marks the record that lays
     * three rows at once and each extension adds one, so index+1 is the number of rows so far.
     * prev links to the row before, template covers all rows up to this one, and baseScore leaves
     * out the template terms.
     */
    public static class AddRow extends Choice {

        int pos;
        double baseScore;
        AddRow prev;
        int index;
        int length;
        Object template;

        public void assign(AddRow a) {
            this.pos = a.pos;
            this.score = a.score;
            this.baseScore = a.baseScore;
            this.prev = a.prev;
            this.index = a.index;
            this.length = a.length;
            this.template = a.template;
        }

        @Override
        public String toString() {
            return "AddRow(" + index + ", " + length + ", " + baseScore + "/" + score + ", " + template + ")";
        }
    }

    /**
     * Best way to finish the prefix: rows stop at tailStart and the elements from there to pos are
     * left over; lastRow is null when no rows were placed.
     */
    public static class EndList extends Choice {

        int tailStart;
        AddRow lastRow;

        public void assign(EndList el) {
            this.score = el.score;
            this.tailStart = el.tailStart;
            this.lastRow = el.lastRow;
        }

        @Override
        public String toString() {
            return "EndList(" + tailStart + ", " + score + ")";
        }
    }

    /**
     * All candidates for one prefix length; ar[k] is the best row of length minRowLen + k ending
     * there, or null when none fits.
     */
    public static class Choices {

        public ExtendHead eh = new ExtendHead();
        public AddRow[] ar;
        public EndList el;

        public Choices(int addRowCount) {

            ar = new AddRow[addRowCount];
            el = new EndList();
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("eh: " + eh.toString());
            for (int i = 0; i < ar.length; i++)
                if (ar[i] != null)
                    sb.append(" ar[" + i + "]: " + ar[i].toString());
            sb.append("el: " + el.toString());
            return sb.toString();
        }
    }

    /**
     * start is the first row's first element and end is where the last row stops; both are 0 and
     * template null when no rows were chosen.
     */
    public static class RowTemplateInfo {

        public int start;
        public int end;
        public double score;
        public Object template;

        @Override
        public String toString() {
            return "s=" + start + " e=" + end + " score=" + score + " template=" + template;
        }
    }

    public static RowTemplateInfo find(RowTemplateParams p, List l) {

        // Entry i describes the first i elements, so there are size+1 entries; entry 0 has head
        // score 0, no rows and an empty tail with score 0.
        Choices[] choices = new Choices[l.size() + 1];
        // maxRowLen equal to minRowLen - 1 gives no row slots; anything lower makes the AddRow
        // array allocation throw NegativeArraySizeException.
        int rowLenCount = p.maxRowLen() - p.minRowLen() + 1;
        choices[0] = new Choices(rowLenCount);
        for (int i = 1; i <= l.size(); i++) {
            choices[i] = buildChoices(p, l, choices, i);
        }
        // Only the last entry is needed because its EndList already holds the best ending over all
        // earlier positions.
        return pickBest(choices[l.size()]);
    }

    private static Choices buildChoices(RowTemplateParams p, List l, Choices[] prevChoices, int pos) {

        int rowLenCount = p.maxRowLen() - p.minRowLen() + 1;
        Choices c = new Choices(rowLenCount);

        /* 1, ExtendHead */ {
            // Head cost is a running sum of elemSize, so eh.score at pos is the cost of leaving
            // the first pos elements unmatched.
            c.eh.score = prevChoices[pos - 1].eh.score + p.elemSize(l, pos - 1);
        }

        /* 2, AddRow */ {
            for (int i = 0; i < c.ar.length; i++) {
                // Slot i holds length minRowLen + i; with min 2 and max 3, slot 0 is length 2 and
                // slot 1 length 3.
                c.ar[i] = chooseBestBeginForRow(p, l, prevChoices, pos, i + p.minRowLen());
            }
        }

        /* 3, EndList */ {
            // Runs after the AddRow step because the tail may begin right after one of the rows
            // just computed.
            chooseBestBeginForTail(p, l, prevChoices[pos - 1], c, pos, c.el);
        }

        return c;
    }

    /**
     * find best row with len at end (at rowLen * [0..2])
     */
    private static AddRow chooseBestBeginForRow(RowTemplateParams p, List l, Choices[] prevChoices, int pos, int rowLen) {

        // Candidates are a fresh run of three rows after an unmatched head, or one more row
        // appended to any row ending rowLen earlier; only the lowest score survives per slot.
        List rowChoices = new ArrayList();

        /* row-start */
        if (pos - rowLen * 3 >= 0) {

            // A run begins with three rows at once, so no sequence shorter than three rows is ever
            // formed.
            AddRow tempAddRow = new AddRow();
            tempAddRow.pos = pos;
            tempAddRow.index = 2;
            tempAddRow.length = rowLen;

            // The first row builds a template, then the second and third rows are matched into it
            // in order.
            tempAddRow.template = p.buildTemplate(l, pos - rowLen * 3, pos - rowLen * 2);
            tempAddRow.template = p.buildTemplate(tempAddRow.template, l, pos - rowLen * 2, pos - rowLen);
            tempAddRow.template = p.buildTemplate(tempAddRow.template, l, pos - rowLen, pos);

            // scoreRow gets row index 0 for the first two rows and 1 for the third; both params
            // classes here ignore it.
            tempAddRow.baseScore = prevChoices[pos - rowLen * 3].eh.score +
                                   p.scoreRow(0, l, pos - rowLen * 3, pos - rowLen * 2) +
                                   p.scoreRow(0, l, pos - rowLen * 2, pos - rowLen) +
                                   p.scoreRow(1, l, pos - rowLen, pos);

            // Row cost plus template size, minus the stripe size once per row. With the LCS params
            // and length-2 rows from 0 to 6, baseScore is 0+2+2+2 = 6 and score is 6 + (s+1) - 3s
            // = 7 - 2s for template size s, against a head cost of 6 for leaving all six
            // unmatched.
            tempAddRow.score = tempAddRow.baseScore + p.templateSize(tempAddRow.template)
                         - (tempAddRow.index + 1) * p.templateStripeSize(tempAddRow.template);

            rowChoices.add(tempAddRow);
        }

        /* row-extend */
        if (pos - rowLen >= 0) {
            // That entry is already built and its slots hold any length, so consecutive rows may
            // differ in length. minRowLen must be positive: with rowLen 0 this reads the entry
            // still being built, which is null.
            for (int i = 0; i < prevChoices[pos - rowLen].ar.length; i++) {

                AddRow prevRow = prevChoices[pos - rowLen].ar[i];
                if (prevRow == null)
                    continue;

                AddRow tempAddRow = new AddRow();
                tempAddRow.pos = pos;
                tempAddRow.index = prevRow.index + 1;
                tempAddRow.prev = prevRow;
                tempAddRow.length = rowLen;

                tempAddRow.template = p.buildTemplate(prevRow.template, l, pos - rowLen, pos);

                tempAddRow.baseScore = prevRow.baseScore +
                                       p.scoreRow(tempAddRow.index, l, pos - rowLen, pos);

                tempAddRow.score = tempAddRow.baseScore + p.templateSize(tempAddRow.template)
                         - (tempAddRow.index + 1) * p.templateStripeSize(tempAddRow.template);

                rowChoices.add(tempAddRow);
            }
        }

        // Collections.sort is stable, so on equal scores the row-start candidate, added first,
        // beats the extensions.
        Collections.sort(rowChoices, new Comparator() {
            public int compare(Object o1, Object o2) {
                return Double.compare(((AddRow) o1).score, ((AddRow) o2).score);
            }
        });

        // null when pos is below three row lengths and no row ended rowLen earlier.
        return rowChoices.isEmpty() ? null: (AddRow) rowChoices.get(0);
    }

    /**
     * ![ptr ptr+1 .. pos] or EndList(ptr, score + elemSize]) ![ptr ptr+1 .. pos] is choosen from EndList(ptr) and
     * addrow(ptr)
     */
    private static void chooseBestBeginForTail(RowTemplateParams p, List l, Choices prevChoices, Choices choices, int pos, EndList el) {

        // The tail either grows by one element from the previous prefix's tail or begins at pos
        // right after a row ending here.
        List tailChoices = new ArrayList();

        /* elem-extend */
        EndList tempEndList = new EndList();
        tempEndList.tailStart = prevChoices.el.tailStart;
        // Adds elemSize of the element just covered; before any row exists this keeps el.score
        // equal to eh.score.
        tempEndList.score = prevChoices.el.score + p.elemSize(l, pos - 1);
        tempEndList.lastRow = prevChoices.el.lastRow;
        tailChoices.add(tempEndList);

        for (int i = 0; i < choices.ar.length; i++) {
            AddRow row = choices.ar[i];
            if (row == null)
                continue;

            tempEndList = new EndList();
            // A row ending here leaves an empty tail, so the tail score is the row's own score.
            tempEndList.tailStart = pos;
            tempEndList.score = row.score;
            tempEndList.lastRow = row;
            tailChoices.add(tempEndList);
        }

        // Stable sort: on ties the extended tail, added first, is kept.
        Collections.sort(tailChoices, new Comparator() {
            public int compare(Object o1, Object o2) {
                return Double.compare(((EndList) o1).score, ((EndList) o2).score);
            }
        });

        // Copies the winner's fields into the EndList owned by choices rather than replacing that
        // object.
        el.assign((EndList) tailChoices.get(0));
    }

    private static RowTemplateInfo pickBest(Choices last) {

        RowTemplateInfo info = new RowTemplateInfo();

        /* final score */ {
            info.score = last.el.score;
        }

        // No row was chosen anywhere, so the whole list counts as unmatched.
        if (last.el.lastRow == null) {
            info.start = 0;
            info.end = 0;
        } else {
            AddRow ar = findFirstRow(last.el.lastRow);
            // The first record covers three rows of its length ending at its pos; a record at pos
            // 6 with length 2 gives start 0.
            info.start = ar.pos - ar.length * 3;
            info.end = last.el.tailStart;
            info.template = last.el.lastRow.template;
        }

        return info;
    }

    private static AddRow findFirstRow(AddRow row) {
        // Extensions have index above 2; the walk stops at the index-2 record that began the run.
        while (true)
            if (row.index > 2)
                row = row.prev;
            else
                break;
        return row;
    }

    public static void main(String[] args) throws Exception {

        DefaultLCSRowTemplateParams p = new DefaultLCSRowTemplateParams();
        // Lengths 2 and 3 give two row slots per position; each command-line argument is one
        // element.
        p.setMinRowLen(2);
        p.setMaxRowLen(3);

        RowTemplateInfo rti = RowTemplate.find(p, Arrays.asList(args));
        System.out.println(rti);
    }
}
