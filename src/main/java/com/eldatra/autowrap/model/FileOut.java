/*
 * Writes text to a new, uniquely named page*.html file in the working directory, turning every
 * IOException into a RuntimeException.
 */
package com.eldatra.autowrap.model;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileOut implements Out {
	private File m_file;

	private FileWriter m_writer;

	public FileOut() {
		try {
			m_file = File.createTempFile("page", ".html", new java.io.File("."));
			m_writer = new FileWriter(m_file);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void write(String s) {
		try {
			m_writer.write(s);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns only the bare name, so the link works from pages in the same directory.
	 */
	public String getFilename() {
		return m_file.getName();
	}

	public void close() {
		try {
			m_writer.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

}
