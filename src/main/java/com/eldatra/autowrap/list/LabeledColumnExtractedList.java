/*
 * Joins the extracted-list and labeled-column sparse-list contracts into one type.
 */
package com.eldatra.autowrap.list;

public interface LabeledColumnExtractedList extends ExtractedList, LabeledColumnSparseList {}
