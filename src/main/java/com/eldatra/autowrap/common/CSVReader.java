package com.eldatra.autowrap.common;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Reads the contents of a comma-delimited file record-by-record,
 * field-by-field.
 */
public class CSVReader {

  // Wrapped reader.
  private BufferedReader m_in;
  // The record read ahead by the reader.
  private String m_nextLine;
  // The next field, or null if no more fields in the record.
  private StringBuffer m_nextField;
  // The index of the next character in the current record to be examined for more fields.
  private int m_nextCharIndex;
  // Set to true on return when there is another field in the current record.
  private boolean m_seenComma;

  /**
   * Positions the reader at the beginning of the given file.
   */
  public CSVReader(Reader in) throws IOException {
    // Reads the first line and its first field ahead, so hasNextRecord() and hasNextField() are
    // valid before any other call.
    m_in = new BufferedReader(in);
    nextRecord();
  }

  /**
   * Returns true if and only if there are more records in this reader.
   */
  public boolean hasNextRecord() {
    return m_nextLine != null;
  }

  /**
   * Moves the reader to the next record, returning the current line exactly as
   * it appears in the file.
   */
  public String nextRecord() throws IOException {
    // Returns the line that was current and reads ahead the next one, whose first field is
    // prefetched at once. The null returned by the constructor's own call is discarded.
    String t = m_nextLine;
    m_nextLine = m_in.readLine();
    m_nextCharIndex = 0;
    // Starting as if after a comma makes an empty line yield one empty field.
    m_seenComma = true;
    nextField();
    return t;
  }

  /**
   * Returns true iff there are more fields for the current record.
   */
  public boolean hasNextField() {
    return m_nextField != null;
  }

  /**
   * Moves the reader to the next field, returning the contents of the current field.
   * The field may not necessarily be stringified in exactly the same format as in the
   * actual file (for instance, quotes may be omitted). A value of null is returned
   * if no more fields left.
   */
  public String nextField() {
    // Returns the prefetched field and prefetches the one after it. A trailing comma yields a
    // final empty field: "a," gives "a" then "".
    String t = m_nextField != null? m_nextField.toString(): null;
    if (m_nextLine != null) {
      // If we are not at the end of the current line, then read the next field
      // and set up the index for the next field to be read.
      if (m_nextCharIndex < m_nextLine.length()) {
        char c = m_nextLine.charAt(m_nextCharIndex);
        // The opening quote is skipped. Inside, a doubled quote becomes one quote and a single
        // quote ends the field, so "a""b" gives a"b.
        if (c == '\"') {
          m_nextCharIndex++;
          nextQuotedField();
        } else {
          nextPlainField();
        }
        if (m_nextCharIndex < m_nextLine.length()) {
          c = m_nextLine.charAt(m_nextCharIndex);
          if (c == ',') {
            m_nextCharIndex++;
          }
          m_seenComma = true;
        } else {
          m_seenComma = false;
        }
      // If we are at the end of the line, prefetch more fields if there
      // was a comma earlier.
      } else {
        if (m_seenComma) {
          nextPlainField();
        } else {
          m_nextField = null;
        }
        m_seenComma = false;
      }
    }
    return t;
  }

  /**
   * Advances the reader until we come across a field delimiter.
   * This assumes that m_nextCharIndex < m_nextLine.length().
   */
  private void nextQuotedField() {
    m_nextField = new StringBuffer();
    while (m_nextCharIndex < m_nextLine.length()) {
      char c = m_nextLine.charAt(m_nextCharIndex++);
      if (c != '\"') {
        m_nextField.append(c);
        continue;
      }
      // If we see one quote, must check to see whether the next one
      // is also a quote or not.
      if (m_nextCharIndex >= m_nextLine.length()) {
        continue;
      }
      if (m_nextLine.charAt(m_nextCharIndex) != '\"') {
        break;
      }
      // Append the quote as input.
      m_nextField.append(m_nextLine.charAt(m_nextCharIndex++));
    }
  }

  /**
   * Advances the reader until we come across a field delimiter.
   * This assumes that m_nextCharIndex < m_nextLine.length().
   */
  private void nextPlainField() {
    m_nextField = new StringBuffer();
    while (m_nextCharIndex < m_nextLine.length()) {
      char c = m_nextLine.charAt(m_nextCharIndex);
      // The comma is left in place for nextField() to skip.
      if (c == ',') {
        break;
      }
      m_nextCharIndex++;
      m_nextField.append(c);
    }
  }

  public static void main(String[] args) throws Exception {
    CSVReader r = new CSVReader(new FileReader(args[0]));
    while (r.hasNextRecord()) {
      while (r.hasNextField()) {
        System.out.println(">" + r.nextField());
      }
      String csvLine = r.nextRecord();
      System.out.println(csvLine);
      System.out.println();
    }
  }

}
