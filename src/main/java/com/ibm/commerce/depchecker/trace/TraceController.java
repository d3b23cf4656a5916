package com.ibm.commerce.depchecker.trace;

import java.util.Vector;

/**
 * Hands each message it receives, in order, to every registered listener. run() does this on its
 * own thread until terminateTracing() was called and every message received is handed on.
 */
public class TraceController implements Runnable
{
	private Vector listeners = new Vector();

	private Vector messages = new Vector();

	private boolean terminated = false;

	public synchronized void registerListener(FileTracer listener) {
		listeners.addElement(listener);
	}

	public synchronized void trace(String message) {
		messages.addElement(message);
		notifyAll();
	}

	public synchronized void terminateTracing() {
		terminated = true;
		notifyAll();
	}

	public void run() {
		while (true) {
			String message;
			Vector current;
			synchronized (this) {
				while (messages.isEmpty() && ! terminated) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				if (messages.isEmpty()) {
					return;
				}
				message = (String) messages.remove(0);
				current = (Vector) listeners.clone();
			}
			for (int i = 0; i < current.size(); i++) {
				((FileTracer) current.elementAt(i)).trace(message);
			}
		}
	}
}
