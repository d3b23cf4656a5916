package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Interface between Java and C functions for OS/390 
 *
 *
 */
class CPPOS390 
	implements CPP {
	
	public static Vector driveList = null;

	/**
	 * Runs "df -v -k" once and caches the result in driveList. Each entry line starts with a
	 * separator, with the mount in the first token and "avail/total" in kilobytes in the third. An
	 * entry is added only when that token holds a "/". Any exception leaves the partial list
	 * cached, and it is never re-read.
	 */
	public Vector getDrives() {
		if (driveList == null) {
			driveList = new Vector();
			RunExec Exec = new RunExec();
			String r = Exec.execGetOutput("df -v -k");
			StringReader fr = new StringReader(r);
			try {
				BufferedReader br = new BufferedReader(fr);
				String s;
				boolean firstline = true;

				while ((s = br.readLine()) != null) {
					if (firstline) {
						firstline = false; // skip top line
					} else {
						if (s.startsWith(File.separator)) {
							StringTokenizer st = new StringTokenizer(s);
							String mount = st.nextToken();
							st.nextToken();
							String space = st.nextToken();

							String avail = "";
							String total = "";

							st = new StringTokenizer(space, "/");
							int sl = space.indexOf("/");
							if (sl>-1) {
								avail = st.nextToken();
								total = st.nextToken();
							}

							// Consumes the second line of each df entry so it is not scanned as a
							// new entry.
							s = br.readLine();
							st = new StringTokenizer(s, ",");
							st.nextToken();

							if (sl > -1) {
								DriveObject dob = new DriveObject();
								dob.setName(mount);
								dob.type = DriveObject.FIXED;
								// might need to strip off "/" or translate drive name to dos if C:
								dob.freeSpace = Long.parseLong(avail) * 1024L;
								dob.blockSize = getBlockSize(mount);
								dob.info = true;
								// Inserting at index 0 stores entries in reverse df order, and
								// getDriveType searches in that order.
								driveList.insertElementAt(dob, 0);
							}
						}
					}
				}
				fr.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return driveList;
	}

	/**
	 * Gets the amount of available disk space on the specified drive
	 */
	public double getDiskFreeSpace(String rootPath) {
		// Returns 0.0 when no line starts with a separator or anything throws. One trailing
		// separator is dropped unless the path is a lone "/", e.g. "/u/" becomes "/u".
		double freespace = 0.0D;

		String rootPathM1 = rootPath;

		if ((rootPath.length() > 1) && (rootPath.endsWith(File.separator))) {
			rootPathM1 = rootPath.substring(0, rootPath.length() - 1);
		}

		RunExec Exec = new RunExec();
		String r = Exec.execGetOutput("df -k " + rootPathM1 );
		StringReader fr = new StringReader(r);
		try {
			BufferedReader br = new BufferedReader(fr);
			String s;
			boolean firstline = true;
			boolean done = false;

			while (((s = br.readLine()) != null) && !done) {
				Jfile.log("readln = " + s);
				if (firstline) {
					firstline = false; // skip top line
				} else {
					if (s.startsWith(File.separator)) {
						StringTokenizer st = new StringTokenizer(s);
						st.nextToken();
						st.nextToken();
						String space = st.nextToken();

						st = new StringTokenizer(space, "/");
						String avail = st.nextToken();
						st.nextToken();

						// Only the first entry line is used.
						done = true;
						freespace = Long.parseLong(avail) * 1024L;
					}
				}
			}
			fr.close();
		} catch (Exception e) {
		}
		return freespace;
	}

	/**
	 * Loads the drive list on first use. Matching is a case-insensitive prefix test on the drive
	 * name, and the first hit in list order wins. Returns 0 when nothing matches.
	 */
	public int getDriveType(String rootPath) {
		if (driveList == null) getDrives();
		for (int i = 0; i < driveList.size(); i++) {
			DriveObject dob = (DriveObject) driveList.elementAt(i);
			if (rootPath.toLowerCase().startsWith(dob.getName().toLowerCase())) {
				return dob.getType();
			}
		}
		return 0;
	}

	public long getBlockSize(String drive) {
		return 4096L;
	}

	/**
	 * Gets system environment variable
	 */
	static Properties envVars = null;
	/**
	 * Keys are uppercased on store and lookup, so names match in any case. An unknown name gives
	 * null. Once envVars is non-null it is never reloaded, even if the parse failed.
	 */
	public String getEnvironmentVariable(String name) {
		// use the cached values if already loaded
		if (envVars!=null)
			return (String)envVars.get(name.toUpperCase());

		// get and cache the env vals if not loaded
		envVars = new Properties();

		RunExec Exec = new RunExec();
		String r = Exec.execGetOutput("sh -c set");
		StringReader fr = new StringReader(r);
		try {
			BufferedReader br = new BufferedReader(fr);
			String s="";
			String n="";
			String v="";
			int i;
			while (s!=null) {
				s = br.readLine();
				if (s!=null) {
					i = s.indexOf("=");
					if (i>-1) {
						n = s.substring(0,i).toUpperCase();
						// strip off front two and back quote.
						if (s.endsWith("\"")) {
							// Skips "=" plus one more character and drops a trailing quote, e.g.
							// HOME="/u/me" gives /u/me.
							v = s.substring(i+2, s.length()-1);
						} else {
							v = s.substring(i+2);
						}
						envVars.put(n,v);
					} else {
						// A line without "=" continues the previous value and is appended after a
						// newline.
						if (s.endsWith("\"")) {
							v = v + "\n" + s.substring(0, s.length()-1);
						} else {
							v = v + "\n" + s.substring(0);
						}
						envVars.put(n,v);
					}
				}
			}

			Jfile.log("envVars = " + envVars);
		} catch (Exception e) {
			Jfile.log("Error reading env vars");
		}

		// envVars is set now, so this recursion goes only one level.
		return getEnvironmentVariable(name) ;
	}

	/**
	 * Sets system environment variable
	 */
	public boolean setEnvironmentVariable(String name, String value) {
		return false;
	}

	/**
	 * Reads a value from the registry
	 */
	public Object getRegKeyValue(RegistryObject reg) {
		RegistryDB db = new RegistryDB();
		return db.getRegKeyValue(reg);
	}

	/**
	 * Writes a value to the registry
	 */
	public boolean setRegKeyValue(RegistryObject reg) {
		RegistryDB db = new RegistryDB();
		return db.setRegKeyValue(reg);
	}

	/**
	 * Delete a Key from the registry
	 */
	public boolean deleteRegKey(RegistryObject reg) {
		RegistryDB db = new RegistryDB();
		return db.deleteRegKey(reg);
	}

	public Vector getRegKeyEnumerate(RegistryObject reg) {
		RegistryDB db = new RegistryDB();
		return db.getRegKeyEnumerate(reg);
	}

	/**
	 * Gets root of everything
	 */
	public String getRoot() {
		return File.separator + "usr" + File.separator;
	}


	/**
	 * Gets Temporary Directory.
	 */
	public String getTemporaryDirectory() {
		return File.separator + "tmp" + File.separator;
	}

	/**
	 * Gets Programs Directory.
	 */
	public String getProgramsDirectory(int user) {
		// Non-administrators, or user 1, get HOME. The code falls back to /usr/ when HOME is
		// unset.
		if ((!installPermissions()) || (user == 1)) {
			String s = getEnvironmentVariable("HOME");
			if (s != null) {
				return Jfile.formCorrectDirectory(s);
			}
		}
		return File.separator + "usr" + File.separator;
	}

	static String unDir = null;

	/**
	 * Gets uninstall Directory.
	 */
	public String getUninstallDirectory() {

		// Static, so the first computed or set value is shared by all instances.
		if (unDir==null)
			unDir = getProgramsDirectory(0)+"bin"+File.separator;

		return unDir;
	}

	/**
	 * Sets uninstall Directory.
	 */
	public void setUninstallDirectory(String dir) {
		unDir = dir;
	}

	static int nextTemp = 0;

	/**
	 * Probes /tmp/itjtmpN upward and returns the first name that does not exist. The counter moves
	 * past it, so the next call starts one higher. The file is not created.
	 */
	private String getTempFileName() {
		String fileName = "";

		boolean done = false;
		while (!done) {
			fileName = "/tmp/itjtmp"+String.valueOf(nextTemp);
			File f = new File(fileName);
			if (!f.exists()) {
				done = true;
			}
			nextTemp++;
		}
		return fileName;
	}

	/**
	 * Checks to see if current user is an administrator
	 */
	private String isAdmin = null;

	/**
	 * Caches "T" or "F" per instance, so whoami runs once. Any output whose first four characters
	 * are "root" (any case) counts.
	 */
	public boolean isAdministrator() {

		if (isAdmin == null) {
			isAdmin = "F";
			RunExec exec = new RunExec();
			String user = exec.execGetOutput("whoami");
			if  (user != null && user.length() >= 4) {
			   if (user.substring(0,4).equalsIgnoreCase("root")) {
			      isAdmin = "T";
			   }
			}
		}

		if (isAdmin.equals("T"))
			return true;
		else
			return false;
	}

	/**
	 * Checks to see if the user is able to perform an installation based on their permissions or administration level.
	 */
	public boolean installPermissions() {
		return isAdministrator();
	}


	/**
	 * Prepares an environment variable definition for use in scripts
	 */
	public String formEnvironmentVariable(String name, String value) {
		// Gives "export NAME=value", with the value not quoted.
		return "export "+name+"="+value;
	}

	/**
	 * Puts a backslash before every '$', e.g. "a$b$c" becomes "a\$b\$c". The search resumes at i+2
	 * to pass the inserted backslash and that '$'.
	 */
	private String fixFileName(String s) {
		StringBuffer r = new StringBuffer(s);
		int i = s.indexOf('$');
		while (i>-1) {
			r.insert(i,'\\');
			i = r.toString().indexOf('$',i+2);
		}
		return r.toString();
	}
}
