package com.ibm.commerce.depchecker.tools;

import com.ibm.commerce.depchecker.common.StringUtils;
import com.ibm.commerce.depchecker.common.VersionTool;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Allows the caller to manipulate the Windows Registry
 */
public class RegTool extends AbstractTool
{
	private static final String COPYRIGHT = " Licensed Materials - Property of Example Vendor (c) Copyright Example Vendor 1997, 2003.  All Rights Reserved.   US Government Users Restricted Rights - Use, duplication or  disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	/**
	 * The root is static, so setKeyRoot on any instance changes it for every caller. Each lookup
	 * sets the root on the toolkit again before reading.
	 */
	private static String keyRoot = "HKEY_LOCAL_MACHINE";

	/**
	 * Returns the specified registry key value
	 *
	 * @param key	name of key to look for.
	 * @return <code>String</code>
	 */
	public static String getRegKey(String key)
	{
		toolkit.registrySetRoot(keyRoot);
		return (String) toolkit.registryGetValue(key);
	}

	/**
	 * Returns list of keys matching string
	 *
	 * @param key		registry key to look within
	 * @param subString		key to search for
	 * @return <code>Vector</code>
	 */
	public Vector getRegKeysContaining(String key, String subString)
	{
		Vector returnVector = new Vector();

		toolkit.registrySetRoot(keyRoot);
		Enumeration e = toolkit.registryGetChildren(key);
		while (e.hasMoreElements()) {
			String value = (String) e.nextElement();
			if (value.indexOf(subString) != -1) {
				// The child name is appended to key with nothing in between, so key must end with
				// a separator to form a full path. The match is a case-sensitive substring test.
				returnVector.addElement(key + value);
			}
		}
		return returnVector;
	}

	/**
	 * Returns list of blended keys containing string
	 *
	 * @param key		registry key to look within
	 * @param sub1		key to search for
	 * @param sub2		second key to search for
	 * @return <code>Vector</code>
	 */
	public Vector getRegKeysContaining(String key, String sub1, String sub2)
	{
		Vector returnVector = new Vector();

		// The two lists are joined with sub1 matches first. A child matching both substrings
		// appears twice.
		Vector sub1Vector = getRegKeysContaining(key,sub1);
		returnVector.addAll(sub1Vector);

		Vector sub2Vector = getRegKeysContaining(key,sub2);
		returnVector.addAll(sub2Vector);

		return returnVector;
	}

	public static boolean regKeyExists(String key) {
		toolkit.registrySetRoot(keyRoot);
		// An empty key is always reported as missing.
		if (! StringUtils.isEmptyString(key) && toolkit.registryKeyExists(key)) {
			return true;
		}
		return false;
	}

	/**
	 * Return the first installed key from a list
	 *
	 * This method parses the key according to rules-definitions, uses regKeyExists
	 * to test each one, returning the first key found.
	 *
	 * If the test=value is specified, then the key must also be defined
	 *
	 * @return		the first key installed, "" if none are installed
	 */
	public static String getFirstKey(String keylist, String test)
	{
		boolean checkForValue = false;

		// Any test other than "value", including null, only requires the key to exist.
		if (test == null) {
			checkForValue = false;
		} else if (test.equals("value")) {
			checkForValue = true;
		}
		StringTokenizer st = new StringTokenizer(keylist,";");
		while (st.hasMoreTokens()) {
			String key = st.nextToken();
			if (regKeyExists(key)) {
				if (checkForValue) {
					if (StringUtils.isValidString(getRegKey(key))) {
						return key;
					}
				} else {
					return key;
				}
			}
		}
		return "";
	}

	/**
	 * Returns the highest subkey version number
	 *
	 * This method looks at all subkeys of the given key,
	 * checks whether they are in a numeric version
	 * number format, and if so returns the highest such
	 * key found.
	 *
	 * Throws RuntimeException if no subkeys exist
	 *
	 * @param key		key to look under
	 * @return the highest subkey version number
	 */
	public String getVersionSubKey(String key)
	{
		// Children that are not versions are skipped. If none qualify, "0" is returned, and only a
		// key with no children at all throws. Example: children "7.0", "8.1", "Setup" give "8.1".
		String high = "0";

		toolkit.registrySetRoot(keyRoot);
		Enumeration e = toolkit.registryGetChildren(key);
		
		if (e.hasMoreElements()) {
			while (e.hasMoreElements()) {
				String ver = (String) e.nextElement();
				if (VersionTool.isVersion(ver) && VersionTool.compare(ver,">",high)) {
					high=ver;
				}
			}
		} else {
			throw new RuntimeException("Key " + key + " has no children");
		}
		return high;
	}

	/**
	* Checks to see if the key contains a version subkey
	*
	* @param key			key to look under
	* @return <code>boolean</code>		true if a valid version subkey was found,
	*									false if no subkey is a version or lookup fails
	*/
	public boolean versionSubKeyExists(String key)
	{
		try {
			// getVersionSubKey gives "0" when no child is a version
			String sub = getVersionSubKey(key);
			return StringUtils.isValidString(sub) && ! sub.equals("0");
		} catch (Exception e) {
		// including RuntimeException
			return false;
		}
	}

	/**
	* Returns the number of subkeys this key contains
	*
	* @param key			key to look under
	* @return <code>String</code>		number of subkeys
	*/
	public String getNumChildren(String key)
	{
		int numKids=0;

		toolkit.registrySetRoot(keyRoot);
		Enumeration e = toolkit.registryGetChildren(key);
		
		while (e.hasMoreElements()) {
			numKids++;
			e.nextElement();
		}
		// The count is returned as a decimal string, "0" for no children.
		return Integer.toString(numKids);
	}

	public void setKeyRoot(String root)
	{
		keyRoot=root;
	}
}
