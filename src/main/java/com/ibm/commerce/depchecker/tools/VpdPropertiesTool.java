package com.ibm.commerce.depchecker.tools;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.StringTokenizer;

/**
 * Allows determination of ISMP packages from a
 * vpd.properties style file
 */
public class VpdPropertiesTool
{
	private static final String COPYRIGHT = " Licensed Materials - Property of Example Vendor (c) Copyright Example Vendor 1997, 2003.  All Rights Reserved.   US Government Users Restricted Rights - Use, duplication or  disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	private static final String FIELD_DELIM = "|";

	/**
	 * Checks if a component is listed in the properties file.
	 *
	 * @param name	path of the properties file.
	 * @param comp	name of component to look for.
	 * @return boolean	true if the component is listed, false if not.
	 */
	public static boolean isInstalled(String name, String comp) 
	{
		boolean installed = false;
		try {
			// A missing file counts as not installed rather than an error. fileExists reports this
			// as a string compared case-insensitively.
			if (FSUtils.fileExists(name).equalsIgnoreCase("false")) {
				return false;
			}
			BufferedReader br = new BufferedReader(new FileReader(name));

			if (br == null) {
				return false;
			}

			try {
				String line = null;
				// The component must start the line and be followed by '|', so "abc" does not match a
				// line starting "abcd|".
				String token = comp + FIELD_DELIM;
				while (!installed && br.ready() && ((line = br.readLine()) != null)) {
					if (line.startsWith(token)) {
						installed = true;
					}
				}
			} finally {
				br.close();
			}
		} catch (Exception e) {
			throw new RuntimeException("Error reading ISMP properties file "+name+": "+e.getMessage());
		}
		return installed;
	}

	public static String getField(String name, String comp, String fieldNum) 
	{
		String value = "";
		try {

			BufferedReader br = new BufferedReader(new FileReader(name));
			try {
				String line = null;
				String token = comp + FIELD_DELIM;
				// fieldNum counts from zero, with field 0 being the component name, e.g. "comp|1.0|x"
				// with field 1 gives "1.0". Empty fields are skipped by the tokenizer. A non-numeric
				// fieldNum ends up as a RuntimeException.
				int field = Integer.parseInt(fieldNum);
				while (br != null && br.ready() && ((line = br.readLine()) != null)) {
					if (line.startsWith(token)) {
						StringTokenizer st = new StringTokenizer(line, FIELD_DELIM);
						while (st != null && st.hasMoreTokens()) {
							if (field-- == 0) {
								value = st.nextToken();
								break;
							} else {
								// discard token
								st.nextToken();
							}
						}
					}
				}
			} finally {
				br.close();
			}
		} catch (Exception e) {
			throw new RuntimeException("Error reading ISMP properties file "+name+": "+e.getMessage());
		}
		return value;
	}
}
