package com.ibm.commerce.depchecker.trace;

/**
 * Hands trace messages to a trace controller
 */
public class Tracer
{
	private TraceController controller;

	public Tracer(TraceController controller) {
		this.controller = controller;
	}

	public void trace(String message) {
		controller.trace(message);
	}
}
