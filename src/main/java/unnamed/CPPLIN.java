/*
 * Implements CPP for Linux: drives and free space are delegated to CPPUnix, each registry call
 * goes through a new RegistryDB, and directories are fixed paths or built from HOME. Environment
 * variables are read once into a static, upper-cased cache shared by all instances. They come from
 * writing "set" to a temporary script in /tmp and running it with sh. getProgramsDirectory,
 * getUninstallDirectory and isAdministrator all read that cache. Administrator status means UID
 * equals "0", while installPermissions always allows installing.
 */
package unnamed;

import java.io.File;

class CPPLIN implements CPP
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



  static java.util.Properties envVars = null;

  /**
   * The first call builds the cache and then calls itself once to answer from it; later calls only
   * look up the upper-cased name, and unknown names give null.
   */
  public String getEnvironmentVariable(String name) {
    if (envVars != null) { return ( (String) envVars.get(name.toUpperCase())); }

    envVars = new java.util.Properties();

    RunExec Exec = new RunExec();

    String tmpName = null;
    try {
      tmpName = getTempFileName();
      java.io.DataOutputStream fProg = new java.io.DataOutputStream( new java.io.FileOutputStream(tmpName) );
      fProg.writeBytes("set\n");
      fProg.close();
    } catch (Exception e) { e.printStackTrace(); }

    // If the script could not be written, the output is empty, so the cache stays empty and every
    // lookup gives null.
    String r = (tmpName != null) ? Exec.execGetOutput("sh " + tmpName) : "";
    java.io.StringReader fr = new java.io.StringReader(r);

    try {
      java.io.BufferedReader br = new java.io.BufferedReader(fr);
      String s = "";
      String n = "";
      String v = "";
      while (s != null) {
        s = br.readLine();
        if (s != null) {
          // A line without '=' has i at -1, so the whole line is appended to the previous
          // variable's value after a newline.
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
    // Runs after the parsing try block, so the script is removed even when parsing fails.
    if (tmpName != null) {
      File f = new File(tmpName);
      f.delete();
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
    return ( File.separator + "" );
  }

  private String getOS() {
    return System.getProperty("os.name");
  }
  
  public String getTemporaryDirectory() {
    return ( File.separator + "tmp" + File.separator);
  }

  public String getProgramsDirectory(int user) {

    // User 0 always gets /usr/local/bin/; any other value is resolved from HOME.
    if (user == 0) {
      return ( File.separator + "usr" + File.separator + "local" + File.separator + "bin" + File.separator);
    }

    // Example: a HOME of /home/ann gives the formed home plus "bin/". A home containing "root"
    // anywhere, ignoring case, gives /usr/local/bin/ instead.
    String s = Jfile.formCorrectDirectory(getEnvironmentVariable("HOME"));
    if (s == null) { 
      return (File.separator + "usr" + File.separator + "local" + File.separator + "bin" + File.separator); 
    } 
    else if (s.toLowerCase().indexOf("root") > -1) {  // if  we're root, don't install to /root
      return (File.separator + "usr" + File.separator + "local" + File.separator + "bin" + File.separator);
    }
    else { 
      return (s + "bin" + File.separator); 
    }
  }

  static String unDir = null;

  /**
   * Cached statically. Unlike getProgramsDirectory, it ignores the user and the "root" check, so
   * any set HOME gives the formed home plus "bin/".
   */
  public String getUninstallDirectory() {
    if (unDir == null) {
      String s = Jfile.formCorrectDirectory(getEnvironmentVariable("HOME"));
      if (s == null) {
        unDir = (File.separator + "usr" + File.separator + "local" + File.separator + "bin" + File.separator);
      } else {
        unDir = (Jfile.formCorrectDirectory(getEnvironmentVariable("HOME")) + "bin" + File.separator);
      }
    }
    return unDir;
  }

  public void setUninstallDirectory(String dir) { unDir = dir; }

  static java.io.BufferedWriter lppRun = null;
  static String lpprunFileName = null;  // lpp = Licensed Program Product

  static int nextTemp = 0;

  private String getTempFileName() {
    try {
      return File.createTempFile("itjtmp", null, new File("/tmp")).getPath();
    }
    catch (java.io.IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Keeps only the ASCII digits: "v1.2a3" gives "123".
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

  private String fixFileName(String s) {
    StringBuffer r = new StringBuffer(s);
    // Inserts a backslash before each '$' and skips past it: "a$b$c" becomes "a\$b\$c".
    for (int i = s.indexOf('$'); i > -1; i = r.toString().indexOf('$',i+2)) { r.insert(i,'\\'); }
    return r.toString();
  }

  public boolean isAdministrator() {
    // UID is read from the same cached "set" output, so it is null if that variable was not
    // listed.
    String user = getEnvironmentVariable("UID");
    Jfile.logEvent("vpd","User ID = " + user);
    if (user == null) return false;
    if ((user.equalsIgnoreCase("0"))) { return true; }
    return false;
  }

  public boolean installPermissions() {
    // Always true, whatever isAdministrator reports.
    return true;
  }

  public String formEnvironmentVariable(String name, String value) {
    return ("export " + name + "=" + value);
  }

}
