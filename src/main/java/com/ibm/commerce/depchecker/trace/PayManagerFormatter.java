package com.ibm.commerce.depchecker.trace;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Puts the date and time before a trace message
 */
public class PayManagerFormatter
{
	public String format(String message) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " " + message;
	}
}
