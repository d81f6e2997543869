/*
 * A grid of objects addressed by row and column, with an attachable user object, an id, and a
 * literal flag for each column.
 */
package com.eldatra.autowrap.list;

public interface SparseList {

	public abstract int rows();

	public abstract int columns();

	public abstract Object getObject(int r, int c);

	public void setUserObject(Object obj);

	public abstract Object getUserObject();

	public void setId(Object obj);

	public abstract Object getId();

	public abstract boolean isLiteralColumn(int c);

	public abstract String toDataString();

}
