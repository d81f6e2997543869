package com.eldatra.autowrap.list;

import com.eldatra.learning.core.common.BasicList;

/**
 * A sparse list whose cells are CellValues and which knows the document it came from.
 */
public interface ExtractedList extends SparseList
{
    /**
     * Get the document the list is found in.
     */
    BasicList getDocument();

    /**
     * Get the cell at a given row and column.
     */
    CellValue getCell(int r, int c);
}
