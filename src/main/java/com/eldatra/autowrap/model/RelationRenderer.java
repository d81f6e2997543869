/*
 * Measures and draws a nested table, given as rows whose cells are Strings or further row lists,
 * as a bordered grid. A MapToInt keyed by IntPath column paths keeps the widest width seen per
 * column, so nested tables at the same path line up. Nested cells get fresh renderers, which start
 * from the default PADDING and BORDER values.
 */
package com.eldatra.autowrap.model;

import com.eldatra.autowrap.common.IntPath;
import com.eldatra.learning.core.common.MapToInt;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.util.List;

public class RelationRenderer {
public int PADDING = 2;
public int BORDER = 1;

private List m_table;
private Graphics m_g;

	
public RelationRenderer(List t, Graphics g) {
	m_table = t;
	m_g = g;
}

public int getCols() {
	// The column count comes from the first row; an empty table has zero columns.
	if( m_table.size()==0 ) return 0;
	
	return ((List)m_table.get(0)).size();
}

public Object getCell(int row, int col) {
	return ((List)m_table.get(row)).get(col);
}

public int getColWidth(MapToInt max, IntPath p, int col) {
	int rows = m_table.size();
	
	for( int row = 0;  row < rows;  row++ ) {
		int w;
		Object o = getCell(row, col);
		
		if( o instanceof String ) {
			FontMetrics fm = m_g.getFontMetrics();
			Rectangle2D bounds = fm.getStringBounds((String)o, m_g);
			w = (int)bounds.getWidth();
		}else{
			// A nested table is measured under this column's child path, so its own columns use
			// paths one level deeper.
			RelationRenderer rr = new RelationRenderer((List)o, m_g);
			
			w = rr.getWidth(max, p.getChild(col));
		}
		
		// The map only grows, so the result is the widest width seen at this path across every
		// call that shares the map.
		if( max.get(p.getChild(col))<w ){
			max.put(p.getChild(col), w);
		}
	}
	
	return max.get(p.getChild(col));
}

public int getWidth(MapToInt max, IntPath p) {
	int w=0;
	int cols = getCols();
	
	for( int col = 0;  col < cols;  col++ ) {
		w += getColWidth(max,p,col);
	}
	
	// Each column adds PADDING on both sides, and there is one more BORDER than there are columns:
	// widths of 10 and 20 give 30 + 8 + 3 = 41.
	return w + PADDING*2*cols + BORDER*(cols+1);
}

public int getRowHeight(int row) {
	int cols=getCols();
	int max=0;
	
	for( int col=0; col<cols; col++ ) {
		int h;
		Object o = getCell(row, col);
		
		if( o instanceof String ) {
			FontMetrics fm = m_g.getFontMetrics();
			Rectangle2D bounds = fm.getStringBounds((String)o, m_g);
			h = (int)bounds.getHeight();
		}else{
			RelationRenderer rr = new RelationRenderer((List)o, m_g);
			h = rr.getHeight();
		}
		
		if( max<h ) {
			max = h;
		}
	}
	
	return max;
}

public int getHeight() {
	int h=0;
	int rows = m_table.size();
	
	for( int row=0 ;  row < rows;  row++ ) {
		h += getRowHeight(row);
	}
	
	return h + PADDING*2*rows + BORDER*(rows+1);
}

public void drawRelation(MapToInt max, IntPath p, int x, int y) {
	int rows = m_table.size();
	int cols = getCols();
	
	int width = getWidth(max,p);
	int height = getHeight();
	
	// Cell origins start just inside the first border and advance by padding, width, padding and
	// border, matching the sizes from getWidth and getHeight.
	int offsetY = BORDER;
	
	for( int row=0;  row < rows;  row++ ) {
		offsetY += PADDING;
		int offsetX = BORDER;
		
		for( int col=0;  col < cols;  col++ ) {
			offsetX += PADDING;
			
			Object o = getCell(row, col);
			
			if( o instanceof String ) {
				FontMetrics fm = m_g.getFontMetrics();
				Rectangle2D bounds = fm.getStringBounds((String)o, m_g);
				
				// drawString positions text by its baseline, so adding the ascent places the text
				// just below the top padding.
				m_g.drawString((String)o, x+offsetX, y+offsetY+fm.getAscent());
			}else{
				RelationRenderer rr = new RelationRenderer((List)o, m_g);
				
				rr.drawRelation(max,p.getChild(col),x+offsetX,y+offsetY);
			}
			
			offsetX += getColWidth(max,p,col) + PADDING + BORDER;
		}
		
		offsetY += getRowHeight(row) + PADDING + BORDER;
	}
	
	offsetY=0;
	for( int row=0;  row <= rows;  row++ ) {
		
		// Each line sits on its border strip, and the last one ends at width-1 so it stays inside
		// the measured box.
		m_g.drawLine(x, y+offsetY, x+width-1, y+offsetY);
		
		if( row<rows ) {
			offsetY += BORDER + PADDING + getRowHeight(row) + PADDING;
		}
	}

	int offsetX=0;
	for( int col=0;  col <= cols;  col++ ) {
		
		m_g.drawLine(x+offsetX, y, x+offsetX, y+height-1);
		
		if( col<cols ) {
			offsetX += BORDER + PADDING + getColWidth(max,p,col) + PADDING;
		}
	}
}
}
