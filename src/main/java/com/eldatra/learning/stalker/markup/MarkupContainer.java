package com.eldatra.learning.stalker.markup;

/** A markup node that holds named children (a page or a list item). */
public interface MarkupContainer {
    /** @return the child called a_name, made when it does not exist yet */
    MarkupTreeNode getNamedMarkup(String a_name);
}
