package com.ibm.commerce.depchecker.tools;

import com.ibm.commerce.depchecker.common.ChildProcess;
import com.ibm.commerce.depchecker.common.StringUtils;
import com.ibm.commerce.depchecker.common.VersionTool;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Allows the caller to manipulate packages
 */
public class RPMTool 
{	
	private static final String COPYRIGHT = " Licensed Materials - Property of Example Vendor (c) Copyright Example Vendor 1997, 2003.  All Rights Reserved.   US Government Users Restricted Rights - Use, duplication or  disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	private static final String LINESEP = System.getProperty("line.separator");

	/**
	 * Checks if a package is installed on the system.
	 *
	 * @param pkg	name of package to look for.
	 * @return boolean	"TRUE" if the package is installed, "FALSE" if not.
	 */
	public static boolean pkgInstalled(String pkg) 
	{
        if (StringUtils.isEmptyString(pkg))
            return false;

		try {
			// Any non-zero exit or failure to start rpm counts as not installed.
			ChildProcess rpm = new ChildProcess("rpm"+" -qi " + pkg);
			if (rpm.run() == 0)
				return true;
		} catch (Exception e) {
			//OK to ignore
		}
		return false;
	}

    /**
     * Return the first installed package from a list
     *
     * This method parses the packagelist according to rules-definitions, uses RPMTool.pkginstalled
     * to test each one, returning the first package found.
     *
     * @return		the first package installed, "" if none are installed
     */
    public static String getFirstPkg(String pkglist) {
        StringTokenizer st = new StringTokenizer(pkglist,";");
		String pkg = "";
        while (st.hasMoreTokens()) {
			pkg = st.nextToken();
            if (pkgInstalled(pkg))
                return pkg;
        }
        return "";
    }

	/**
	 * Gets the version of a package
	 *
	 * @param pkg	name of package
	 * @return		version of package
	 * @exception IOException
	 * @exception InterruptedException
	 */
	public static String pkgVersion(String pkg)
		throws IOException, InterruptedException
	{
		ChildProcess rpm = new ChildProcess("rpm"+" -q --queryformat %{VERSION}.%{RELEASE} " +pkg);
		if (rpm.run() !=0 ) {
			throw new RuntimeException( pkg + " is apparantly not installed on the Linux system.");
		}

		String version = rpm.getStdOut();
		if (VersionTool.isVersion(version)) {
			return version;
		} else if (VersionTool.isVersion(getDigits(version))) {
			return getDigits(version);
		} else {
			throw new RuntimeException("unable to parse version from rpm output: "+version);
		}
	}

	/**
	 * Gets the location of a package
	 *
	 * @param pkg		name of package
	 * @param keyfile	file within the package from which <code>pathname</code> is derived
	 * @return			the prefix path of the package
	 * @exception IOException
	 * @exception InterruptedException
	 */
	public static String pkgLocation(String pkg, String keyfile)
		throws IOException, InterruptedException
	{
		ChildProcess rpm = new ChildProcess("rpm -ql " +pkg);
		if (rpm.run() !=0 ) {
			throw new RuntimeException( pkg + " is apparantly not installed on the Linux system.");
		}

		String out = rpm.getStdOut();

		int idx = out.indexOf(keyfile);

		if (idx == -1) {
			throw new RuntimeException(keyfile+" not found in package "+pkg);
		}

		// Returns the text from the start of the line holding the first keyfile match up to that
		// match, e.g. "/usr/lib/app/bin/tool" with "bin/tool" gives "/usr/lib/app/". If the match
		// is on the first line, lastIndexOf gives -1 and the start is 0.
		return out.substring(out.lastIndexOf(LINESEP, idx) + 1, idx);
	}

	/**
	 * Keeps only digits and dots, in their original order.
	 */
	private static String getDigits(String input) {
		StringBuffer buff = new StringBuffer();
		for (int ch=0 ; ch < input.length() ; ch++) {
			char chr = input.charAt(ch);
			if (Character.isDigit(chr) || chr == '.') {
				buff.append(chr);
			}
		}
		return buff.toString();
	}

}
