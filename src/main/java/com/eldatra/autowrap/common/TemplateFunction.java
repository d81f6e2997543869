/*
 * Contract for deriving a template from two lists and reporting it with its coverage.
 */
package com.eldatra.autowrap.common;

import java.util.List;

public interface TemplateFunction {
    public TemplateInfo evaluate(List xs, List ys);
}
