package com.ibm.commerce.depchecker.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Runs a command and captures its output
 */
public class ChildProcess
{
	private String command;

	private String[] environment = null;

	private String shell = null;

	private String stdOut = "";

	public ChildProcess(String command) {
		this.command = command;
	}

	/**
	 * Sets the child's whole environment, as Runtime.exec takes it.
	 */
	public void setEnvironment(String[] envp) {
		environment = envp;
	}

	/**
	 * Runs the command as "shell -c command" instead of splitting it at white space.
	 */
	public void setShell(String shell) {
		this.shell = shell;
	}

	/**
	 * Starts the child, reads all of its output and waits for it.
	 * @return the exit code
	 */
	public int run() throws IOException, InterruptedException {
		Process p;
		if (shell == null) {
			p = Runtime.getRuntime().exec(command, environment);
		} else {
			p = Runtime.getRuntime().exec(new String[] {shell, "-c", command}, environment);
		}
		p.getOutputStream().close();
		final InputStream err = p.getErrorStream();
		// stderr is drained on its own thread so that a full pipe never blocks the child
		Thread drain = new Thread() {
			public void run() {
				try {
					read(err);
				} catch (IOException e) {
				}
			}
		};
		drain.start();
		stdOut = read(p.getInputStream());
		drain.join();
		return p.waitFor();
	}

	public String getStdOut() {
		return stdOut;
	}

	private static String read(InputStream in) throws IOException {
		StringBuffer buff = new StringBuffer();
		Reader reader = new InputStreamReader(in);
		char[] chars = new char[4096];
		int n;
		while ((n = reader.read(chars)) != -1) {
			buff.append(chars, 0, n);
		}
		reader.close();
		return buff.toString();
	}
}
