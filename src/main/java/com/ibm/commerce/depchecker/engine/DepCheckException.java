package com.ibm.commerce.depchecker.engine;

/**
 * Tells that a dependency check could not be made. One made from a caught exception wraps it.
 */
public class DepCheckException extends Exception
{
	public DepCheckException(String message) {
		super(message);
	}

	public DepCheckException(Exception e) {
		super(e.getMessage(), e);
	}

	public boolean isWrappedException() {
		return getCause() != null;
	}

	public Throwable getWrappedException() {
		return getCause();
	}
}
