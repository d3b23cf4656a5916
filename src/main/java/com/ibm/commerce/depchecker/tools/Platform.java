/*
 * Classifies the platform by its file separator: a backslash means Windows, and every other
 * separator counts as Unix, since isUnix is the negation of isWindows.
 */
package com.ibm.commerce.depchecker.tools;

import java.io.File;

/**
 * Tells which kind of platform the program runs on
 */
public class Platform 
{	
	private static final String COPYRIGHT = " Licensed Materials - Property of Example Vendor (c) Copyright Example Vendor 1997, 2003.  All Rights Reserved.   US Government Users Restricted Rights - Use, duplication or  disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	public static boolean isWindows() {
		if (File.separatorChar == '\\') {
			return true;
		}
		return false;
	}

	public static boolean isUnix() {
		return ! isWindows();
	}
}
