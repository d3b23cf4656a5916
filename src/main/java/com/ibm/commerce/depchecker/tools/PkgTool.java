package com.ibm.commerce.depchecker.tools;

import com.ibm.commerce.depchecker.common.ChildProcess;
import com.ibm.commerce.depchecker.common.StringUtils;
import com.ibm.commerce.depchecker.common.VersionTool;

import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Allows the caller to manipulate packages
 */
public class PkgTool 
{	
	private static final String COPYRIGHT = " Licensed Materials - Property of Example Vendor (c) Copyright Example Vendor 1997, 2003.  All Rights Reserved.   US Government Users Restricted Rights - Use, duplication or  disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	private static final String LINESEP = System.getProperty("line.separator");

	// define an environment for use with exec()
	private static final String[] ENVIRONMENT = {"LANG=en_US", "LC_ALL=en_US"};

	/**
	 * Checks if a package is installed on the system.
	 *
	 * @param pkg	name of package to look for.
	 * @return boolean	"TRUE" if the package is installed, "FALSE" if not.
	 */
	public static boolean pkgInstalled(String pkg) 
	{
        // An empty name returns at once without starting a process. Any failure to start pkginfo
        // also counts as not installed.
        if (StringUtils.isEmptyString(pkg))
            return false;

		try {
			ChildProcess pkginfo = new ChildProcess("/usr/bin/pkginfo " + pkg);
			pkginfo.setEnvironment(ENVIRONMENT);
			if (pkginfo.run() == 0)
				return true;
		} catch (Exception e) {
			//OK to ignore
		}
		return false;
	}

    /**
     * Return the first installed package from a list
     *
     * This method parses the packagelist according to rules-definitions, uses PkgTool.pkginstalled
     * to test each one, returning the first package found.
     *
     * @return		the first package installed, "" if none are installed
     */
    public static String getFirstPkg(String pkglist) {
        // Names are separated by ';' and tested in list order, so earlier entries take priority.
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
		ChildProcess pkginfo = new ChildProcess("/usr/bin/pkginfo -l " +pkg);
		pkginfo.setEnvironment(ENVIRONMENT);
		if (pkginfo.run() !=0 ) {
			throw new RuntimeException( pkg + " is apparently not installed on this system.");
		}

		String out = pkginfo.getStdOut();

		int idx = out.indexOf("VERSION:");

		String ret = null;
		if (idx >= 0) {
			 // Takes the text between the colon after "VERSION:" and the end of that line, e.g. "
			 // VERSION:  11.9.0,REV=2002" gives "11.9.0,REV=2002".
			 ret = out.substring(out.indexOf(":", idx) + 1, out.indexOf(LINESEP, idx)).trim();
		}
		if (ret == null) {
			throw new RuntimeException("unable to parse version from pkginfo output: "+out);
		} else if (! VersionTool.isVersion(ret)) {
				// try to clip a version number out of the text
				String ver = StringUtils.clipVersion(ret);
				// A clipped result of "0" is treated like an unparseable one: no version was
				// found.
				if (ver.equals("0") || ! VersionTool.isVersion(ver)) {
					throw new RuntimeException("parsed "+ret+" which isn't a version number from "+out);
				} else {
					ret = ver;
				}
			}	
		return ret;
	}

	/**
	 * Gets the full prefix path of a package based on a keyfile pathname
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
		// With a keyfile, the result is the text before the keyfile in the first pkgchk Pathname
		// that contains it, e.g. keyfile "bin/tool" in "/opt/app/bin/tool" gives "/opt/app/".
		// Without a keyfile, the first BASEDIR value from pkginfo is returned.
		String command = "/usr/sbin/pkgchk -l "+pkg;
		boolean useBasedir = false;

		// if keyfile isn't defined, try getting BASEDIR from pkginfo instead
		if (keyfile == null || keyfile.trim().length() == 0) {
			useBasedir = true;
			command = "/usr/bin/pkginfo -l "+pkg;
		}
		ChildProcess pkgcmd = new ChildProcess(command);
		pkgcmd.setEnvironment(ENVIRONMENT);
		int retVal = pkgcmd.run();
		if (retVal != 0) {
			throw new RuntimeException(pkg + " is apparently not installed on this system: "+command+" returned "+retVal);
		}

		String out = pkgcmd.getStdOut();

		String find = "Pathname:";
		if (useBasedir) {
			find = "BASEDIR:";
		}

		if (out.indexOf(find) < 0) {
			// no "Pathname:" found in pkgchk output
			throw new RuntimeException("Could not find any files associated with package "+pkg+" using "+command);
		}

		int idx = 0;
			
		while (true) {
			int lineidx = out.indexOf(find, idx);

			if (lineidx < 0) {
				break;
			}

			// Moving idx to the colon of the current match makes the next search start past it, so
			// each Pathname line is looked at once.
			idx = out.indexOf(":", lineidx);
			String path = out.substring(idx+1, out.indexOf(LINESEP, idx)).trim();

			if (useBasedir) {
				return path;
			}
			else if (path.indexOf(keyfile) >= 0) {
				return path.substring(0, path.indexOf(keyfile));
			}
		}
		String msg = "Could not find keyfile "+keyfile;
		if (useBasedir) {
			msg = "Could not find BASEDIR";
		}
		msg += " associated with package "+pkg+" using "+command;
		throw new RuntimeException(msg);
	}
	
	/**
	 * Returns "" when showrev lists no line for this patch ID. Otherwise it returns the highest
	 * revision listed, starting from ID plus "-0".
	 */
	public String pkgPatchVersion(String patch) {
		String versionDet = "";
		ChildProcess cp;
		String patchID = StringUtils.clipBefore(patch, "-");
		try {
			cp = new ChildProcess("/usr/bin/showrev -p");
			cp.setEnvironment(ENVIRONMENT);
			if (cp.run() != 0) {
				throw new RuntimeException("command returned false");
			}
		} catch (Exception ex) {
			throw new RuntimeException("Exception running 'showrev -p': "+ex.getMessage());
		}
		String out = cp.getStdOut();
		String lines = StringUtils.simpleGrep(out, "Patch: " + patchID);
		if (! StringUtils.isEmptyString(lines)) {
			// The "-0" seed lets any listed revision of the same ID replace it through the ">="
			// comparison.
			versionDet = patchID+"-0";
			String linesep = System.getProperty("line.separator");
			StringTokenizer st = new StringTokenizer(lines, linesep);
			while (st.hasMoreTokens()) {
				String line = st.nextToken();
				String ver = StringUtils.clipBetween(line, ":", "Obsol").trim();
				if (pkgPatchCompare(ver, ">=", versionDet)) {
					versionDet = ver;
				}
			}
		}
		return versionDet;
	}

	public boolean pkgPatchCompare(String patch1, String op, String patch2) {
		String patchID1 = StringUtils.clipBefore(patch1, "-");
		String patchID2 = StringUtils.clipBefore(patch2, "-");
		// Patches with different IDs are never ordered, so every operator returns false for them.
		if (! patchID1.equals(patchID2)) {
			return false;
		}
		String patchVer1 = StringUtils.clipAfter(patch1, "-");
		String patchVer2 = StringUtils.clipAfter(patch2, "-");
		return VersionTool.compare(patchVer1, op, patchVer2);
	}
	
	public String pkgGetSysParam(String param) {
		ChildProcess cp;
		try {
			// escape single quotes so the parameter stays inside the shell quoting
			String quoted = param == null ? null : param.replace("'", "'\\''");
			String cmd = "/usr/bin/grep '^set "+quoted+"' /etc/system";
			cp = new ChildProcess(cmd);
			cp.setEnvironment(ENVIRONMENT);
			cp.setShell("/bin/sh");
			if (cp.run() != 0) {
				return "0"; // parameter not there is OK
			}
		} catch (Exception ex) {
			throw new RuntimeException("Exception running '/usr/bin/grep': "+ex.getMessage());
		}
		String out = cp.getStdOut();
		// The value is the trimmed text after the first '=', e.g. "set
		// shmsys:shminfo_shmmax=4294967295" gives "4294967295".
		StringTokenizer st = new StringTokenizer(out,"=");
		String value = "0";
		try {
			st.nextToken();
			value = st.nextToken().trim();
		} catch (NullPointerException ne) {
		} catch (NoSuchElementException ne) {
			// a set line without "=" keeps the default
		}
		return value;
	}
	
}
