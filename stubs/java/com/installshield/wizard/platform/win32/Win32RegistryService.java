package com.installshield.wizard.platform.win32;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in for the installer framework's Windows registry service: an in-memory registry filled
 * from a .reg-style text file. A "[ROOT\key\path]" line makes that key and its parents, and a
 * "name"="value" line below it adds a string value to it. Other lines are skipped.
 */
public class Win32RegistryService
{
	/** full key paths, in the order they were made */
	private Vector keys = new Vector();

	/** full key path to a Hashtable of its string values */
	private Hashtable values = new Hashtable();

	/**
	 * @param regFile the .reg file to load, or null for an empty registry
	 */
	public Win32RegistryService(String regFile) throws IOException {
		if (regFile == null) {
			return;
		}
		BufferedReader br = new BufferedReader(new FileReader(regFile));
		String key = null;
		String line;
		while ((line = br.readLine()) != null) {
			line = line.trim();
			int idx = line.indexOf("\"=\"");
			if (line.startsWith("[") && line.endsWith("]")) {
				key = line.substring(1, line.length() - 1);
				createKey(key);
			} else if (key != null && line.startsWith("\"") && idx > 0 && line.endsWith("\"")) {
				String value = line.substring(idx + 3, line.length() - 1).replace("\\\\", "\\");
				((Hashtable) values.get(key)).put(line.substring(1, idx), value);
			}
		}
		br.close();
	}

	private void createKey(String key) {
		if (values.containsKey(key)) {
			return;
		}
		int idx = key.lastIndexOf('\\');
		if (idx > 0) {
			createKey(key.substring(0, idx));
		}
		keys.addElement(key);
		values.put(key, new Hashtable());
	}

	public boolean keyExists(String key) {
		return values.containsKey(key);
	}

	/**
	 * @return the string value name of key, or null when there is none
	 */
	public String getStringValue(String key, String name) {
		Hashtable keyValues = (Hashtable) values.get(key);
		return keyValues == null ? null : (String) keyValues.get(name);
	}

	/**
	 * @return the names of the subkeys of key, in the order they were made
	 */
	public Vector getSubkeyNames(String key) {
		Vector names = new Vector();
		for (int i = 0; i < keys.size(); i++) {
			String child = (String) keys.elementAt(i);
			if (child.startsWith(key + "\\") && child.indexOf('\\', key.length() + 1) < 0) {
				names.addElement(child.substring(key.length() + 1));
			}
		}
		return names;
	}
}
