/*
 * Implements the CPP platform interface for AIX, mostly by delegating or returning fixed values:
 * drives and free space come from CPPUnix, each registry call goes through a new RegistryDB, and
 * the temporary, root and program directories are fixed paths under /tmp and /usr. Environment
 * variables are read once from the output of "sh -c set" into a static cache shared by all
 * instances. Administrator status comes from whoami and is cached per instance. Through
 * installPermissions, that status decides whether getProgramsDirectory and the cached uninstall
 * directory use the user's home. getLppId works out an lpp_id from the ODM by writing and running
 * a small shell script.
 */
package unnamed;

import java.io.File;

class CPPAIX implements CPP
{

  public java.util.Vector getDrives()
  {
    return CPPUnix.getDrives();
  }
  
  public double getDiskFreeSpace(String rootPath)
  {
    return CPPUnix.getDiskFreeSpace(rootPath);
  }

  public int getDriveType(String rootPath)
  {
    return 3;
  }
  
  public long getBlockSize(String drive)
  {
    return 4*1024;
  }

  /**
   * Static cache shared by every instance; it stays null until the first lookup fills it.
   */
  static java.util.Properties envVars = null;

  /**
   * The first call fills the cache and then calls itself once, and that call returns straight from
   * the cache. Names are upper-cased, so "home" finds HOME, and unknown names give null. If
   * parsing throws, the partly filled cache stays and is never read again.
   */
  public String getEnvironmentVariable(String name) {
    if (envVars != null) { return ( (String) envVars.get(name.toUpperCase())); }
    else { envVars = new java.util.Properties();  }

    RunExec Exec = new RunExec();
    String r = Exec.execGetOutput("sh -c set");
    java.io.StringReader fr = new java.io.StringReader(r);

    try {
      java.io.BufferedReader br = new java.io.BufferedReader(fr);
      String s = "";
      String n = "";
      String v = "";
      while (s != null) {
        s = br.readLine();
        if (s != null) {
          // A line with no '=' leaves i at -1, so substring(i+1) is the whole line, appended to
          // the previous variable: lines "A='x" and "y'" store A as "'x\ny'".
          int i = s.indexOf("=");
          if (i > -1) {
            n = s.substring(0,i).toUpperCase();
            v = s.substring(i+1);
            envVars.put(n,v);
          }
          else {
            // continuation line of a multi-line value
            v = v + "\n" + s.substring(i+1);
            envVars.put(n, v);
          }
        }
      }
    }
    catch (Exception e) {
      Jfile.log("Error reading env vars");
    }
    return getEnvironmentVariable(name);
  }

  public boolean setEnvironmentVariable(String name, String value) { return (false); }


  public Object getRegKeyValue(RegistryObject reg) {
    RegistryDB db = new RegistryDB();
    return ( db.getRegKeyValue(reg) );
  }

  public boolean setRegKeyValue(RegistryObject reg) {
    RegistryDB db = new RegistryDB();
    return ( db.setRegKeyValue(reg) );
  }

  public boolean deleteRegKey(RegistryObject reg) {
    RegistryDB db = new RegistryDB();
    return ( db.deleteRegKey(reg) );
  }

  public java.util.Vector getRegKeyEnumerate(RegistryObject reg) {
    RegistryDB db = new RegistryDB();
    return ( db.getRegKeyEnumerate(reg) );
  }

  public java.lang.String getRoot() {
    return ( File.separator + "usr" + File.separator);
  }

  private String getOS() {
    return System.getProperty("os.name");
  }
  
  public String getTemporaryDirectory() {
    return "/tmp/";
  }

  public String getProgramsDirectory(int user) {

    // Non-root users, or callers passing user 1, get their home directory; if HOME is unset this
    // falls through to /usr/.
    if ((!installPermissions()) || (user == 1)) {  // cannot write to root
      String s = getEnvironmentVariable("HOME");   // use user's home
      if (s != null) { return (Jfile.formCorrectDirectory(s)); }
    }

    return (File.separator + "usr" + File.separator);
  }

  /**
   * Static and set lazily; a value given to setUninstallDirectory wins for all later calls.
   */
  static String unDir = null;

  public String getUninstallDirectory() {
    if (unDir == null) {
      // For root this is "/usr/" + "bin/" = "/usr/bin/"; otherwise it is the formed home directory
      // plus "bin/".
      unDir = (getProgramsDirectory(0) + "bin" + File.separator);
    }
    return unDir;
  }

  public void setUninstallDirectory(String dir) { unDir = dir; }

  static String lppId = null,
                lpprunFileName = null,  // lpp = Licensed Program Product
                lprunFileName = null,   // lp  = Licensed Program
                lppdelFileName = null,
                lpptempFileName = null, getlppIDFileName = null;
  static java.io.BufferedWriter lppFile = null, lppRun = null, lppDel = null;
  static String prereq = "";

  /**
   * Keeps only the ASCII digits, so "v1.2a3" gives "123".
   */
  private String extractNumbers(String s) {
    String r = "";
    for (int i = 0; i < s.length(); i++) {
      if ( (s.charAt(i) >= '0') && (s.charAt(i) <= '9') ) {
        r = r + s.charAt(i);
      }
    }
    return r;
  }

  /**
   * Scans the ODM lpp output and keeps the largest lpp_id. A control entry's id is returned
   * unchanged (incr 0). The fallback's is in use by a product, so one more is returned. Once
   * lppId is cached, incr stays 1, and each later call returns one more than the last.
   */
  private String getLppId() {
    String lpp = null;
    int lppid = 0, incr = 1, l, i, lppi;

    if (lppId == null) {
      try {
        getlppIDFileName = getTempFileName();
        java.io.BufferedWriter getlpp = new java.io.BufferedWriter( new java.io.OutputStreamWriter( new java.io.FileOutputStream(getlppIDFileName)));
        getlpp.write("export ODMDIR=/usr/lib/objrepos\n");
        getlpp.write("odmget -q name=\"__SWVPD_CTL__\" lpp\n");
        getlpp.close();

        RunExec Exec = new RunExec();
        // The script runs through sh and is deleted once its output has been read.
        String r = Exec.execGetOutput("sh " + getlppIDFileName);
       
        File f = new File(getlppIDFileName);
        f.delete();

        // take the highest lpp_id found in the ODM output
        i = r.indexOf("lpp_id");
        // Each pass skips to the first digit after i, reads the run of digits, then searches for
        // the next "lpp_id" from the start of that run, so each id in the output is read once.
        while ( (i < r.length()) && (i > -1) ) {
          while ( ((r.charAt(i) < '0') || (r.charAt(i) > '9')) && (i < r.length()) ) { i++; }
          // Digits that reach the end of the output make the whole method return null, even if an
          // id was already recorded.
          if (i >= r.length()) { return null; }
          l = i+1;
          while (((r.charAt(l) >= '0') && (r.charAt(l) <= '9')) && (l < r.length())) { l++; }
          if (l >= r.length()) { return null; }
          lpp = r.substring(i,l);
          Jfile.logEvent("vpd","lpp_id = " + lpp);
          lppi = Integer.parseInt(lpp);
          // An incr of 0 marks an id that came from the control entry.
          if (lppi > lppid) { lppid = lppi; lppId = lpp; incr = 0; }
          i = r.indexOf("lpp_id", i);
        }
      }
      catch (Exception e) { Jfile.logError(TEXT.get("Error.LPPID")); }
    }

    // Fallback for when the control entry yielded no id: scan every lpp object instead and take
    // the next id after the highest.
    if (lppId == null) {
      Jfile.logError(TEXT.get("Error.fixLPPID"));
      try {
        getlppIDFileName = getTempFileName();
        java.io.BufferedWriter getlpp = new java.io.BufferedWriter( new java.io.OutputStreamWriter( new java.io.FileOutputStream(getlppIDFileName)));
        getlpp.write("export ODMDIR=/usr/lib/objrepos\n");
        getlpp.write("odmget lpp\n");
        getlpp.close();

        RunExec Exec = new RunExec();
        String r = Exec.execGetOutput("sh " + getlppIDFileName);
       
        File f = new File(getlppIDFileName);
        f.delete();

        i = r.indexOf("lpp_id");
        while ( (i < r.length()) && (i > -1) ) {
          while ( ((r.charAt(i) < '0') || (r.charAt(i) > '9')) && (i < r.length()) ) { i++; }
          if (i >= r.length()) { return null; }
          l = i+1;
          while (((r.charAt(l) >= '0') && (r.charAt(l) <= '9')) && (l < r.length())) { l++; }
          if (l >= r.length()) { return null; }
          lpp = r.substring(i,l);
          Jfile.logEvent("vpd","lpp_id = " + lpp);
          lppi = Integer.parseInt(lpp);
          if (lppi > lppid) { lppid = lppi; lppId = lpp; }
          i = r.indexOf("lpp_id", i);
        }
      }
      catch (Exception e) { Jfile.logError(TEXT.get("Error.LPPID")); }
    }
    // If neither scan found an id, there is none to give.
    if (lppId == null) { return null; }
    // Example: control entries with ids 7 and 12 give 12 + 0 = "12". A fallback scan whose highest
    // id is 40 gives "41". A later call, with "41" cached, gives "42".
    lppid = Integer.parseInt(lppId) + incr;
    lppId = Integer.toString(lppid);
    Jfile.logEvent("vpd","NEXT LPPID = " + lppId);
    return lppId;
  }

  static int nextTemp = 0;
  /**
   * Creates an empty file in /tmp with the "itjtmp" prefix and returns its path. An IOException is
   * rethrown unchecked, which the catch blocks in getLppId log.
   */
  private String getTempFileName() {
    try {
      return File.createTempFile("itjtmp", null, new File("/tmp")).getPath();
    }
    catch (java.io.IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Holds "T" or "F" per instance, so whoami runs at most once for each object.
   */
  private String isAdmin = null;
  public boolean isAdministrator() {
    boolean b = false;

    if (isAdmin == null) {
      isAdmin = "F";
      RunExec exec = new RunExec();
      String user = exec.execGetOutput("/usr/bin/whoami");
      // Compares the first four characters of the whoami output with "root", ignoring case; null
      // output means not an administrator.
      if ( (user != null) && (user.regionMatches(true, 0, "root", 0, 4)) ) {
        isAdmin = "T";
      }
    }

    if (isAdmin.equals("T")) { b = true; }

    return b;
  }

  public boolean installPermissions() {
    return isAdministrator();
  }

  public String formEnvironmentVariable(String name, String value) {
    // Gives a shell export line, for example "export PATH=/bin".
    return ("export " + name + "=" + value);
  }

  private String fixFileName(String s) {
    StringBuffer r = new StringBuffer(s);
    // Each search restarts two characters on, past the inserted backslash and the escaped '$':
    // "a$b$c" becomes "a\$b\$c".
    for (int i = s.indexOf('$'); i > -1; i = r.toString().indexOf('$',i+2)) { r.insert(i,'\\'); }
    return r.toString();
  }

}
