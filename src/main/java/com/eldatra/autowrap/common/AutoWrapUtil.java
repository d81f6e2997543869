package com.eldatra.autowrap.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * A miscellaneous collection of useful methods and constants
 * specific to this system.
 */
public class AutoWrapUtil {

  // Properties passed into the main autowrap application.
  public static PropertiesPlus theProps;
  static {
    // Runs at class load, so the specs and defaults are in place before any caller reads theProps.
    PropertiesPlus.Specs specs = new PropertiesPlus.Specs();
    specs.addString("lcm.localDir", "directory where the local pages are stored", true, "local")
         .addInt("lcm.bound", "max memory in bytes", true, 1000000)
         .addString("spider.chaseLink", "boolean scheme expression to determine if a link is to be followed", false, null)
         ;
    theProps = new PropertiesPlus(specs);
  }
  
  // The platform's line separator.
  public static String LS = System.getProperty("line.separator");

  // used by the stop dialog box methods
  private static boolean m_stopDialog;
  /**
   * Volatile because the button handler sets it on the Swing event thread while the working thread
   * reads it in checkStopRequest().
   */
  private static volatile boolean m_stopRequested;

  /**
   * Pops up a dialog box containing a stop button; when this button
   * is pressed, sets the m_stopRequested member variable to true.
   */
  public static void showStopDialog() {
    // JDialog() is not modal, so this returns at once and the caller keeps running.
    final JDialog d = new JDialog();
    d.setTitle("AutoWrap");
    JButton b = new JButton("Stop!");
    b.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        m_stopRequested = true;
        d.dispose();
      }
    });
    d.getContentPane().add(b);
    d.pack();
    d.setVisible(true);
  }

  /**
   * Call this method from your code within loops that iterate for a very long period of time.
   * The method in turn displays a dialog box with a stop button. When this button is pressed,
   * the method throws a StopRequestedException RuntimeException which is not explicitly
   * handled in the code (it destroys the calling stack frame, hence the stopping).
   */
  public static void checkStopRequest() {
    // Only the first call opens the dialog. Once Stop is pressed the flag is never reset, so every
    // later call throws.
    if (!m_stopDialog) {
      showStopDialog();
      m_stopDialog = true;
    }
    if (m_stopRequested) {
      throw new StopRequestedException();
    }
  }

  /**
   * Shows a stringification of an array of integers.
   */
  public static String toString(int[] ints) {
    StringBuffer sb = new StringBuffer();
    sb.append("[");
    // Elements are separated by single spaces: {1, 2} gives "[1 2]". ints must not be null.
    for (int i = 0; i < ints.length; i++) {
      if (i > 0)
        sb.append(' ');
      sb.append(ints[i]);
    }
    sb.append("]");
    return sb.toString();
  }

  /**
   * A quick tester for the methods herein.
   */
  public static void main(String[] args) throws Exception {
    while (true) {
      Thread.sleep(100);
      checkStopRequest();
    }
  }

}
