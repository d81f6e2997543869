/*
 * Callbacks RowTemplate uses for element cost, row score, and for building a template from one row
 * then matching each later row into it; templates are opaque Objects handed back to the size
 * methods.
 */
package com.eldatra.autowrap.rowtemplate;

import java.util.List;

public interface RowTemplateParams {

    public int minRowLen();
    public int maxRowLen();

    public double elemSize(List l, int i);

    public Object buildTemplate(List l, int from, int to);

    public Object buildTemplate(Object template, List l, int from, int to);

    public double scoreRow(int rowIndex, List l, int from, int to);

    public double templateStripeSize(Object o);

    public double templateSize(Object o);
}
