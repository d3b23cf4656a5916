/*
 * Appends each message to the named file as one timestamped line, opening and closing the file for
 * every message so that nothing stays open between calls.
 */
package com.ibm.commerce.depchecker.trace;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends each trace message to a file as one formatted line
 */
public class FileTracer
{
	private String fileName;

	private PayManagerFormatter formatter;

	public FileTracer(String fileName, PayManagerFormatter formatter) {
		this.fileName = fileName;
		this.formatter = formatter;
	}

	public void trace(String message) {
		try {
			FileWriter fw = new FileWriter(fileName, true);
			fw.write(formatter.format(message) + System.getProperty("line.separator"));
			fw.close();
		} catch (IOException e) {
			// An I/O failure is reported on standard error and that message is dropped, so trace()
			// never throws.
			System.err.println("Can't write trace file " + fileName + ": " + e.getMessage());
		}
	}
}
