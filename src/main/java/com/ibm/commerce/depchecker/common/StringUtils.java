package com.ibm.commerce.depchecker.common;

import java.util.StringTokenizer;

/**
 * String helpers used by the tools
 */
public class StringUtils
{
	private static final String LINESEP = System.getProperty("line.separator");

	public static boolean isEmptyString(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isValidString(String s) {
		return ! isEmptyString(s);
	}

	/**
	 * Returns the ASCII digits of s, in order.
	 */
	public static String getDigits(String s) {
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c >= '0' && c <= '9') {
				buff.append(c);
			}
		}
		return buff.toString();
	}

	/**
	 * Returns the first run of digits and dots that starts with a digit, without trailing dots,
	 * e.g. "11.9.0,REV=2002" gives "11.9.0". Returns "0" when s holds no digit.
	 */
	public static String clipVersion(String s) {
		int start = 0;
		while (start < s.length() && ! Character.isDigit(s.charAt(start))) {
			start++;
		}
		if (start == s.length()) {
			return "0";
		}
		int end = start;
		while (end < s.length() && (Character.isDigit(s.charAt(end)) || s.charAt(end) == '.')) {
			end++;
		}
		while (s.charAt(end - 1) == '.') {
			end--;
		}
		return s.substring(start, end);
	}

	/**
	 * Returns the text before the first d, or all of s when there is no d.
	 */
	public static String clipBefore(String s, String d) {
		int idx = s.indexOf(d);
		return idx < 0 ? s : s.substring(0, idx);
	}

	/**
	 * Returns the text after the first d, or "" when there is no d.
	 */
	public static String clipAfter(String s, String d) {
		int idx = s.indexOf(d);
		return idx < 0 ? "" : s.substring(idx + d.length());
	}

	/**
	 * Returns the text after the first a up to the next b, or to the end when no b follows.
	 * Returns "" when there is no a.
	 */
	public static String clipBetween(String s, String a, String b) {
		if (s.indexOf(a) < 0) {
			return "";
		}
		return clipBefore(clipAfter(s, a), b);
	}

	/**
	 * Returns the lines of text that contain pattern, each ended by the line separator.
	 */
	public static String simpleGrep(String text, String pattern) {
		StringBuffer buff = new StringBuffer();
		StringTokenizer st = new StringTokenizer(text, "\r\n");
		while (st.hasMoreTokens()) {
			String line = st.nextToken();
			if (line.indexOf(pattern) >= 0) {
				buff.append(line).append(LINESEP);
			}
		}
		return buff.toString();
	}
}
