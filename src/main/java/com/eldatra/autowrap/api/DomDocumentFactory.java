package com.eldatra.autowrap.api;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.tokenization.impl.TokenizationContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * DomDocumentFactory provides static methods for constructing DomDocuments.
 * Current implementation is limited to creating HTML documents.
 */
public class DomDocumentFactory {
  

  /**
   * Constructor for a DomDocumentFactory. Private because all methods are
   * static.
   */
  private DomDocumentFactory() {
    super();
  }

  /**
   * Creates a HtmlDocument from an HTML String.
   * @param a_htmlText String representing HTML document.
   * @return HtmlDocument parsed from String.
   */
  public static HtmlDocument createDocumentFromHtmlString(String a_htmlText) {
    // A fresh tokenization context is created for every document.
    TokenizationContext tokenizationContext = TokenizationContext.newInstance("Stalker", "Stalker");
    return new HtmlDocument(a_htmlText, tokenizationContext);
  }

  /**
   * Creates a HtmlDocument from a file containing HTML.
   * @param a_fileName File name holding HTML file.
   * @return HtmlDocument parsed from File.
   * @throws FetchRuntimeException if the file cannot be read
   */
  public static HtmlDocument createDocumentFromHtmlFile(String a_fileName) {
    // A null file name returns null instead of throwing.
    if (a_fileName == null)
      return null;

    String fileText = "";

    // The reader decodes with the platform default charset. Any open or read failure is rethrown
    // as FetchRuntimeException with the cause kept.
    try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(a_fileName))))) {
      String line;

      // Every line, the first included, is prefixed with "\n", so the text starts with a newline
      // and all line endings become "\n".
      while ((line = br.readLine()) != null)
		  fileText += "\n" + line;

    } catch (Exception e) {
      throw new FetchRuntimeException("Error occured creating DomDocument from HTML File: " + e.getMessage(), e);
    }

    return createDocumentFromHtmlString(fileText);
  }
}
