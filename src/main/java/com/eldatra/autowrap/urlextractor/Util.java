/*
 * Helpers for running external tools, writing line files and downloading pages.
 */
package com.eldatra.autowrap.urlextractor;

import com.eldatra.common.util.javax.Readers;
import com.eldatra.wrap.document.main.Document;
import com.eldatra.wrap.document.request.DocumentRequest;
import com.eldatra.wrap.document.request.RequestDeclaration;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

/**
 * Misc utilities for URL extractor.
 */

public class Util {
	
	/**
	 * Puts cmd first in the argument array and discards stderr. It reads all of stdout before
	 * waitFor, so a child filling its output pipe cannot stall.
	 */
	public static String runProcess(String cmd, String[] args) throws Exception {
		String[] cmdArray = new String[args.length + 1];
		cmdArray[0] = cmd;
		System.arraycopy(args, 0, cmdArray, 1, args.length);
		Process p = new ProcessBuilder(cmdArray).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		InputStreamReader out = new InputStreamReader(p.getInputStream());
		String output;
		try {
			output = Readers.readerAsString(out);		
			p.waitFor();
		} finally {
			out.close();
		}
		return output;
	}
	
	/**
	 * Every line, including the last, ends with the platform line separator.
	 */
	public static void printLines(List lines, File file) throws Exception {
		FileWriter out = new FileWriter(file);
		for (Iterator it = lines.iterator(); it.hasNext();) {
			String line = (String)it.next();
			out.write(line);
			out.write(System.getProperty("line.separator"));
		}
		out.close();
	}
	
	/**
	 * Fetches the page through the document request library and returns its content as a string.
	 */
	public static String fetchPage(String url) throws Exception {
		RequestDeclaration reqDecl = RequestDeclaration.newInstance(url);
		DocumentRequest docReq = new DocumentRequest(reqDecl);
		Document doc = docReq.getDocument();
		return doc.getContent();
	}
	
	public static void main(String[] argv) throws Exception {
		System.out.println(fetchPage(argv[0]));
	}

}
