package com.eldatra.autowrap.common;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * An Swing JTable housed in a Swing frame component
 * so it can be separately investigated during debugging.
 */
public class FramedJTable {

  private JFrame m_frame;
  private JTable m_table;

  public FramedJTable(TableModel model) {
    // Create the frame with the tableModel.
    m_frame = new JFrame();
    m_table = new JTable(model);
    // With auto-resize off, columns keep their own widths and a wide table scrolls sideways in the
    // scroll pane.
    m_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    m_frame.getContentPane().add(new JScrollPane(m_table));
    // Now pack the frame.
    m_frame.pack();
    m_frame.setVisible(true);
  }

  public void setModel(TableModel model) {
    // The same table and frame are reused; the frame is not packed again for the new model.
    m_table.setModel(model);
  }

  public void setVisible(boolean v) {
    m_frame.setVisible(v);
  }

  public boolean isVisible() {
    return m_frame.isVisible();
  }

}
