package com.ibm.commerce.depchecker.tools;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Miscellaneous helpers for the tools
 */
public class MiscTool
{
	/**
	 * Returns the printed stack trace of t.
	 */
	public static String getStackTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
