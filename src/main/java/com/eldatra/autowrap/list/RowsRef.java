/*
 * Holds an integer key and a link to a labeled sparse list that is set after construction;
 * toString reads the list's id, so setList must be called before it.
 */
package com.eldatra.autowrap.list;

public class RowsRef {
    private BasicLabeledColumnSparseList m_list;
    private int m_key;

    public RowsRef(int key){
	this.m_key = key;
    }

    public void setList(BasicLabeledColumnSparseList l){
	this.m_list = l;
    }

    public BasicLabeledColumnSparseList getList(){
	return this.m_list;
    }

    public String toString(){
	return "<Linked to=" + m_list.getId() + " id=" +m_key + ">";	
    }
}
