/*
 * Holds a template with its coverage score and number of covered elements; toString prints them as
 * t=, c= and e=.
 */
package com.eldatra.autowrap.common;

public class TemplateInfo {
    public Object template;
    public double coverage;
    public int coveredElements;

    public TemplateInfo(Object template, double coverage, int coveredElements) {
        this.template = template;
        this.coverage = coverage;
        this.coveredElements = coveredElements;
    }

    public String toString() {
        return "t=" + template + " c=" + coverage + " e=" + coveredElements;
    }
}
