/*
 * Leaf item adding no members; its class maps to the STRING type code.
 */
package com.eldatra.autowrap.api;

public class StringItem extends LeafItem
{
}
