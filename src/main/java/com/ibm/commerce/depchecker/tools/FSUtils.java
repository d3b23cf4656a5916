package com.ibm.commerce.depchecker.tools;

import java.io.File;
import java.util.Arrays;

/**
 * File system helpers for the tools
 */
public class FSUtils
{
	/**
	 * Searches below dir, depth first, for the first file named name. A name starting with "*"
	 * matches every file name that ends with the rest of it.
	 * @return the file found, or null when dir does not exist or nothing matches
	 */
	public static File searchFile(File dir, String name) {
		File[] files = dir.listFiles();
		if (files == null) {
			return null;
		}
		Arrays.sort(files);
		for (int i = 0; i < files.length; i++) {
			File found = null;
			if (files[i].isDirectory()) {
				found = searchFile(files[i], name);
			} else if (name.startsWith("*") ? files[i].getName().endsWith(name.substring(1)) : files[i].getName().equals(name)) {
				found = files[i];
			}
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * @return "true" when the file exists, else "false"
	 */
	public static String fileExists(String path) {
		return String.valueOf(new File(path).exists());
	}
}
