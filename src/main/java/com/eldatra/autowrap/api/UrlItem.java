package com.eldatra.autowrap.api;

/**
 * A special kind of leaf item that represents a URL to another item.
 */
public class UrlItem extends LeafItem {


}
