package com.ibm.commerce.depchecker.common;

/**
 * Checks and compares dotted version numbers
 */
public class VersionTool
{
	/**
	 * Tells whether s is groups of digits joined by single dots, e.g. "9.2.0.1.0" or "8".
	 */
	public static boolean isVersion(String s) {
		return s != null && s.matches("[0-9]+(\\.[0-9]+)*");
	}

	/**
	 * Compares two versions part by part with one of <, <=, =, ==, >=, > and !=. A missing part
	 * counts as 0, so "8.1" equals "8.1.0".
	 */
	public static boolean compare(String v1, String op, String v2) {
		String[] parts1 = v1.split("\\.");
		String[] parts2 = v2.split("\\.");
		int result = 0;
		for (int i = 0; result == 0 && i < Math.max(parts1.length, parts2.length); i++) {
			long diff = part(parts1, i) - part(parts2, i);
			result = diff < 0 ? -1 : (diff > 0 ? 1 : 0);
		}
		if (op.equals("<")) {
			return result < 0;
		} else if (op.equals("<=")) {
			return result <= 0;
		} else if (op.equals("=") || op.equals("==")) {
			return result == 0;
		} else if (op.equals(">=")) {
			return result >= 0;
		} else if (op.equals(">")) {
			return result > 0;
		} else if (op.equals("!=")) {
			return result != 0;
		}
		throw new RuntimeException("Unknown version operator " + op);
	}

	private static long part(String[] parts, int i) {
		return i < parts.length && parts[i].length() > 0 ? Long.parseLong(parts[i]) : 0;
	}

	/**
	 * With dotted false each digit of text is one part, e.g. "920" gives "9.2.0". With dotted
	 * true the text already holds its dots and is returned as it is.
	 */
	public static String parseVersion(String text, boolean dotted) {
		if (dotted) {
			return text;
		}
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			if (i > 0) {
				buff.append('.');
			}
			buff.append(text.charAt(i));
		}
		return buff.toString();
	}
}
