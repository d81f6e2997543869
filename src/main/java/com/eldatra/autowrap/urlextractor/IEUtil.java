package com.eldatra.autowrap.urlextractor;

import com.eldatra.autowrap.html.LinkLayoutInfo;

import java.io.File;

/**
 * Interface to an external tool that extracts link layout information from an HTML file.
 */

public class IEUtil {
  
  /**
   * Passes the file's absolute path to the configured tool and parses its standard output into
   * layout information.
   */
  public static LinkLayoutInfo getLinkLayoutInfo(File htmlFile) throws Exception {
	  String ieOutput = Util.runProcess(UrlExtractorCfg.IE_TOOL_PATH, new String[]{htmlFile.getAbsolutePath()});
	  return new LinkLayoutInfo(ieOutput);
  }
  
  public static void main(String[] argv) throws Exception {
	  // The system property overrides the configured tool path; argv[0] must name an HTML file.
	  UrlExtractorCfg.IE_TOOL_PATH = System.getProperty("urlextractor.ietoolpath", UrlExtractorCfg.IE_TOOL_PATH);
	  File f = new File(argv[0]);
	  getLinkLayoutInfo(f);
  }
  
}
