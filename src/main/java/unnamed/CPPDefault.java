/*
 * Fallback CPP implementation with fixed answers: no drives, a constant free space, drive type 0,
 * 4096-byte blocks, paths under /usr and /tmp, and administrator rights always granted.
 * Environment variables come from a static cache filled once from "sh -c set", and each registry
 * call goes through a new RegistryDB.
 */
package unnamed;

import java.io.File;

class CPPDefault implements CPP 
{

  public java.util.Vector getDrives()
  {
    return new java.util.Vector();
  }
  
  public double getDiskFreeSpace(String rootPath)
  {
    return 999999999.0;
  }

  public int getDriveType(String rootPath)
  {
    return 0;
  }
  
  public long getBlockSize(String drive)
  {
    return 4*1024;
  }

  static java.util.Properties envVars = null;

  public String getEnvironmentVariable(String name) {
    // Static cache, filled once from the output of "sh -c set". Keys are upper-cased, and unknown
    // names give null.
    if (envVars != null) { return ( (String) envVars.get(name.toUpperCase())); }
    else { envVars = new java.util.Properties();  }

    // Parsing happens only on the first call; the recursive call at the end then answers from the
    // filled cache, even if parsing stopped early.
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
          // With no '=', i is -1, so the whole line is added to the previous value: "A='x"
          // followed by "y'" stores "'x\ny'" under A.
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
  
  public String getTemporaryDirectory() {
    return ( File.separator + "tmp" + File.separator);
  }

  public String getProgramsDirectory(int user) {
    return ( File.separator + "usr" + File.separator + "bin" + File.separator);
  }

  static String unDir = null;

  /**
   * Cached statically; unless setUninstallDirectory ran first, it becomes "/usr/bin/", because
   * getProgramsDirectory ignores its argument.
   */
  public String getUninstallDirectory() {
    if (unDir == null) {
      unDir = (getProgramsDirectory(1));
    }
    return unDir;
  }

  public void setUninstallDirectory(String dir) { unDir = dir; }

  static int nextTemp = 0;
  /**
   * Creates an empty "itjtmp" file in /tmp and returns its path; an IOException is rethrown
   * unchecked.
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
   * Always true, so installPermissions also always allows installing.
   */
  public boolean isAdministrator() {
    return true;
  }

  public boolean installPermissions() {
    return isAdministrator();
  }

  public String formEnvironmentVariable(String name, String value) {
    // Gives "NAME=value export NAME", for example "PATH=/bin export PATH".
    return (name + "=" + value + " export " + name);
  }

  private String fixFileName(String s) {
    StringBuffer r = new StringBuffer(s);
    // Escapes each '$' with a backslash, stepping past the inserted character: "a$b" becomes
    // "a\$b".
    for (int i = s.indexOf('$'); i > -1; i = r.toString().indexOf('$',i+2)) { r.insert(i,'\\'); }
    return r.toString();
  }

}
