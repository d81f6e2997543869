package com.eldatra.autowrap.list;

/**
 * A CellValue marks a class as being a value that can legitimately
 * appear in a cell of an ExtractedList.
 */
public interface CellValue
{
}
