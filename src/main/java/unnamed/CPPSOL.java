package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Interface between Java and C functions for Solaris 
 *
 *
 */
class CPPSOL 
	implements CPP {
	
	/**
	 * Gets available Drives.
	 */
	public Vector getDrives() {
		// Uses the CPPUnix list, which is cached once for the whole process.
		return CPPUnix.getDrives();
	}
	

	/**
	 * Gets the amount of available disk space on the specified drive
	 */
	public double getDiskFreeSpace(String rootPath) {
		return CPPUnix.getDiskFreeSpace(rootPath);
	}


	public int getDriveType(String rootPath) {
		// Always 3, whatever the path.
		return 3;
	}

	public long getBlockSize(String drive) {
		return 4096L;
	}
	
	/**
	 * Gets system environment variable
	 */
	static Properties envVars = null;
	/**
	 * Unlike the quote-stripping variant, the whole text after "=" is kept. Keys are uppercased,
	 * and the cache is never reloaded once set.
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
						v = s.substring(i+1);
						envVars.put(n,v);
					} else {
						// i is -1 here, so the whole line is appended as a continuation.
						v = v + "\n" + s.substring(i+1);
						envVars.put(n,v);
					}
				}
			}

			Jfile.logEvent("env", "envVars = "+envVars);
		} catch (Exception e) {
			Jfile.logError("Error reading env vars");
		}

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
	 * Gets OS Version
	 */
	private String getOS() {
		return System.getProperty("os.name");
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

	public String arch  = "all";

	/**
	 * Sets Installation architecture
	 */
	public void setArchitecture(String arch) {
		this.arch = arch;
	}
	
	public String category  = "application";

	/**
	 * Sets Installation category
	 */
	public void setCategory(String category) {
		this.category = category;
	}
	
	static BufferedWriter lppRun = null;

	/**
	 * Parses the text before the first space of "sum" output. Non-numeric output throws
	 * NumberFormatException to the caller.
	 */
	private long sum(String file) {
		RunExec Exec = new RunExec();
		String r = Exec.execGetOutput("sum "+file);

		if (r.indexOf(" ")>0) {
			r = r.substring(0, r.indexOf(" "));
		}
		return Long.valueOf(r).longValue();
	}
	
	/**
	 * Keeps only ASCII digits, e.g. "5.10" becomes "510". Returns "" when none are present.
	 */
	private String extractNumbers(String s) {
		String r="";
		for (int i=0;i<s.length();i++) {
			if ((s.charAt(i)>='0')&&(s.charAt(i)<='9'))
				r=r+s.charAt(i);
		}
		return r;
	}

	private Hashtable oldUnpostFileContents = new Hashtable();
	
	
	static String lpprunFileName = null;

	static int nextTemp = 0;

	/**
	 * Probes /tmp/itjtmpN upward and returns the first name that does not exist. The counter moves
	 * past it. The file is not created.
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
	public boolean isAdministrator() {
		// Not cached, so whoami runs on every call. Output shorter than four characters means
		// false.
		RunExec exec = new RunExec();
		String user = exec.execGetOutput("/usr/ucb/whoami");
		Jfile.logEvent("vpd","whoami=<"+user+">");
		if (user.length()<4) return false;
		if (user.substring(0,4).equalsIgnoreCase("root")) {
			return true;
		} else {
			return false;
		}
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
		// Gives "NAME=value export NAME", e.g. "PATH=/bin export PATH".
		return name + "=" + value + " export " + name;
	}

	/**
	 * Puts a backslash before every '$'. The search resumes at i+2 to pass the inserted backslash.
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
