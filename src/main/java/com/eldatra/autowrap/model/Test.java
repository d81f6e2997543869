/*
 * Swing demo that parses a table from standard input with EcsvParser and paints it with
 * RelationRenderer in a scrollable window. Painting and sizing each start from a fresh width map,
 * and the preferred size leaves a five-pixel margin on every side of the drawn table.
 */
package com.eldatra.autowrap.model;

import com.eldatra.autowrap.common.IntPath;
import com.eldatra.learning.core.common.MapToInt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

public class Test extends JPanel {
public ArrayList table;

protected void paintComponent(Graphics g) {
	super.paintComponent(g);
	
	RelationRenderer rr = new RelationRenderer(table,g);
	
	// A new map on each paint means the column widths are measured again on every repaint.
	rr.drawRelation(new MapToInt(HashMap.class,0), new IntPath(), 5, 5);
}

public Dimension getPreferredSize() {
	Graphics g = getGraphics();
	RelationRenderer rr = new RelationRenderer(table,g);
	
	Dimension d = new Dimension(rr.getWidth(new MapToInt(HashMap.class,0), new IntPath())+10, rr.getHeight()+10);
	if (g != null) g.dispose();
	return d;
}

public static void main(String[] args) throws Exception {
	EcsvLexer lex = new EcsvLexer(System.in);
	EcsvParser ecp =  new EcsvParser(lex);
	
	try {
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	}catch(Exception exc) {
		System.err.println("Error loading L&F: " + exc);
	}
	
	Test panel = new Test();
	panel.setBackground(Color.WHITE);
	
	// Parsing happens before the frame is shown, so a malformed table ends main with an exception
	// and no window appears.
	panel.table = ecp.table();
	
	JFrame frame = new JFrame("Map");
	
	frame.addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {System.exit(0);}
	});
	
	frame.getContentPane().add(new JScrollPane(panel), BorderLayout.CENTER);
	
	frame.pack();
	frame.setSize(new Dimension(1024,800));
	frame.setVisible(true);
}
}
