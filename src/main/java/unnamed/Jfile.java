package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *   @description  File helper functions for the installer components: path
 *                 forms, drives, file listings, logging and temp file names,
 *                 using the platform specific CPP object where needed.
**/
public class Jfile {

  static CPP cpp = null;

  static String itjPackage = "";

 /**
  * Returns the CPP object for the current operating system, creating it on
  * the first call.  Falls back to CPPDefault if no specific one can be made.
  *
  * @function    get the cpp
  *
 **/
  public static synchronized CPP getCPP()
  {
    String n;
    String os;
    int i = 0;

    String osName = System.getProperty("os.name");

    if (osName.equalsIgnoreCase("SunOS"))
    {
        os = "Solaris";
    }
    else
    {
        os = osName;
    }


    if (cpp == null)
    {
      try {

          if (os.startsWith("Windows"))
          {
            logEvent("cpp", "Returning cppwin32");
            cpp = new CPPWIN32();
          } else if (os.startsWith("OS/390"))
          {
          	logEvent("cpp", "Returning cppos390");
          	cpp = new CPPOS390();
          } else
          {
             n = "";
             // class name from the first three letters or digits of the OS name
             while (n.length() < 3)
             {
                char c = os.charAt(i++);

                if (Character.isLetterOrDigit(c))
                {
                  c = Character.toUpperCase(c);
                  n = n + c;
                }
             }

             n = itjPackage + "CPP" + n;

             logEvent("cpp", "Returning " + n);

             cpp = (CPP)Class.forName(n).newInstance();
           }
      } catch(Exception e)
      {
        logEvent("cpp", "Returning CPPDefault");
        cpp = new CPPDefault();
      }
    }

    return cpp;
  }




/** Functions that begin with "form", are designed to take what the user might
  *   enter as a string, and help create a string that one can use with the file
  *   class.
  *
  *   Auto correction is done for any operating system slash, so that 
  *   the user can enter strings with a "nonstandard" slash, and one
  *   of the following will occur:
  *
  *   ****** replace all forward slashes with operating system slash
  *   ****** replace all backslashes with operating system slash
  *
*/

  /**
   *   @function:    Ensures that the make up of a directory tree is in
 *                   the correct format, by using the operating systems
 *                   file separator as the separator, and making sure that
 *                   the directory tree ends in a separator.  This function
   *                 should only be used when one is sure that the string
   *                 corresponds to a directory.
   *
 * @param     dir       String path to the directory
 * @return               String path correcting the form
   */
  static String formCorrectDirectory(String dir) 
  {
    // Null or empty input gives "", not a lone separator.
    if (dir == null || dir.length() == 0)  return "";

    //Make sure there are no / or \\ conflicts
    dir = formCorrectFile(dir);

    if (dir.endsWith(File.separator))
      return dir;
    else
    {
      return dir + File.separator;
    }
  }

  /**
  *   @function:    Trims leading and trailing white spaces, ensures that the
  *                 string is in the correct format with correct forward or
  *                 backslashes, and ensures that directories do not end in
  *                 a separator.
  */
  static String trimDirectory(String dir)
  {
    // Removes at most one trailing separator. Input that is blank after trimming gives "".
    dir = formCorrectDirectory(dir.trim());
    if (dir.length() == 0) return dir;

    if (dir.endsWith(File.separator))
    {
      dir = dir.substring(0,dir.length()-1);
    }

    return dir;
  }

  /**
  *   @function:    Replaces /'s and \\'s with the operating system specific
  *                 file separator.  If the root doesn't have a colon, then
  *                 everything up to and including the first colon is
  *                 stripped from the string.
  */
  static String formCorrectFile(String fileName)
  {
     int i;

     // Only the slash that is not the platform separator is converted. On "/" systems backslashes
     // become "/", and the reverse elsewhere.
     if (File.separatorChar != '/')
     {
       fileName = fileName.replace('/', File.separatorChar);
     }

     if (File.separatorChar != '\\')
     {
       fileName = fileName.replace('\\', File.separatorChar);
     }

     String s = getRoot();

     i = s.indexOf(':');

     // When the platform root has no colon, a drive prefix is dropped, e.g. "C:/tmp" becomes
     // "/tmp".
     if (i == -1)
     {
       i = fileName.indexOf(':');

       if (i > -1)
       {
         if (fileName.length() > i)
         {
           return fileName.substring(i + 1);
         } else {
           return "";
         }
       }
     }

     return fileName;

  }

  /**
  *   @function:    Utility function returns the "root" directory reported by
  *                 the CPP object, cached after the first call.
  */
  static String root = null;

  public static String getRoot()
  {
    if (root == null)
    {
        CPP cpp = getCPP();
        root = cpp.getRoot();
    }
    return root;
  }

  /** Returns the free space of the drive that the given path starts with,
   *  as text, or an empty string if no drive matches.
 **/

  public static String getFreeDiskSpaceString(String drive)
  {
    DriveObject dob;
    Vector driveList = getDrives();

    // The first drive whose name is a case-insensitive prefix of the path wins, so the order from
    // getDrives decides overlaps.
    for (int i = 0; i < driveList.size(); i++)
    {
      dob = (DriveObject) driveList.elementAt(i);

      if (drive.toLowerCase().startsWith(dob.getName().toLowerCase()))
      {
        return dob.getFreeSpaceAsString();
      }
    }

    return "";
  }

  /** This methods takes in a file length and formats it in the appropriate
  *   level of units, cut down to two decimals (whole numbers for GB).
**/
  public static String formatFileLength(double d)
  {
    // Sizes are truncated, not rounded. For example, 1536 gives 1536 / 10.24 = 150, then 1.5 KB.
    // 1610612736 gives 1.5, shown as "1 GB". The GB branch casts to long so very large sizes do
    // not overflow int.
    String s = "";

    if (d < 1024)
    {
      s = ((int) d) + " Bytes";
    } else if (d < 1048576)
    {
      // Show in KB if less than 1048576 bytes
      d = (((int) (d / 10.24)) / 100.0);
      s = d + " KB";

    } else if (d < 1073741824)
    {
      // Show in MB if less than 1073741824 bytes
      d = (((int) (d / 10485.76)) / 100.0);
      s = d + " MB";

    } else
    {
      // Show in GB if more than 1073741824 bytes
      d = (((long) (d / 10737418.24)) / 100.0);
      s = ((int) d) + " GB";
    }

    return s;
  }

  /** Returns the free space of the drive that the given path starts with,
   *  or 0 if no drive matches.
   **/
  public static double getFreeDiskSpace(String drive)
  {
    DriveObject dob;
    Vector driveList = getDrives();

    for (int i = 0; i < driveList.size(); i++) {
      dob = (DriveObject) driveList.elementAt(i);

      if (drive.toLowerCase().startsWith(dob.getName().toLowerCase())) {
        return dob.getFreeSpace();
      }
    }

    return 0;
  }

  /** 
  *   @function:    Returns the drives of the user's current computing
  *                 environment, using the OS specific interface.  Cached
  *                 after the first call.
  */
  static Vector driveList = null;

  public static synchronized Vector getDrives()
  {
    // Filled once from the CPP object. Every caller gets the same Vector.
    if (driveList == null)
    {
      CPP cpp = getCPP();
      driveList = cpp.getDrives();
    }

    return driveList;
  }



  /** Returns the files (not directories) directly inside the directory,
   *  as names relative to it.
   *
   *  @param dir, directory to list
   * @returns Enumeration of String file names
   **/
  public static Enumeration enumRootFiles( String dir )
  {
    Vector v = new Vector();

    enumFiles(v, formCorrectDirectory(dir), "", false);

    return v.elements();
  }


  /** Like enumRootFiles, but also walks all subdirectories. */
  public static Enumeration enumFiles( String dir )
  {
    Vector v = new Vector();

    enumFiles(v, formCorrectDirectory(dir), "", true);

    return v.elements();
  }


  /**
   * root must end with a separator, and dir is the relative path so far, "" or ending in a
   * separator. Directories that cannot be listed are skipped without error. Entries are relative
   * to root.
   */
  private static void enumFiles(Vector v, String root, String dir, boolean recurse)
  {
    File src = new File(root + dir);
    File sFile = null;
    String files[] = src.list();

    if (files == null) return;

    for (int i = 0; i < files.length; i++)
    {
      sFile = new File(root + dir + files[i]);
      if (sFile.isDirectory())
      {
        if (recurse)
        {
          enumFiles(v, root, dir+files[i]+File.separator, true);
        }
      }
      else
      {
        v.addElement(dir + files[i]);
      }
    }
  }

  /* This method accepts a file name, and an environment variable holding a
     * path list, and returns the first directory on it that contains the
     * file, or null if none does.
     **/
  public static String findPath(String fName, String varName)
  {
    CPP cpp = getCPP();

    String paths = cpp.getEnvironmentVariable(varName);

    String psc = File.pathSeparator;
    // StringTokenizer skips empty entries, e.g. from doubled separators. The returned directory
    // ends with a separator.
    StringTokenizer st = new StringTokenizer(paths, psc);
    String fileToFind;

    File f;

    while (st.hasMoreTokens())
    {
      fileToFind = st.nextToken();
      fileToFind = formCorrectDirectory(fileToFind);

      f = new File(fileToFind + fName);

      if (f.exists())
      {
        return fileToFind;
      }
    }
    return null;
  }

// LOGGING FUNCTIONS
 static boolean logOn = false;

 /** Turns logging on or off.
 * @function
 **/
 public static void enableLog(boolean b)
 {
    logOn = b;
 }

 static boolean logToScreen = false;

 public static void enableLogToScreen(boolean b)
 {
    logToScreen = b;
 }

 static String logFormat = "%D %T %E: %L";

 public static void setLogFormat(String s)
 {
  logFormat = s;
 }

 public static String getLogFormat()
 {
   return logFormat;
 }


 static String logFileName = "";

 static Vector logEvents;

 static
 {
    logEvents = new Vector();

    logEvents.addElement("base");

 }

 public static void log(String fileName, String text)
 {
   log(fileName, text, "");
 }

 /**
  *   You should be able to call the log function all the time, and then the
  *   user can specify how much or where the logging should go.
**/
 public static void log(String fileName, String text, String event)
 {
    // The file name is remembered even when logging is off, so later log(text) and logError calls
    // write to the last file used.
    logFileName = fileName;

    if (logOn)
    {
      int i = 0;
      char c;
      char c2;
      StringBuffer s = new StringBuffer();

      Date d = new Date();

      String date = DateFormat.getDateInstance(DateFormat.SHORT).format(d);
      String time = DateFormat.getTimeInstance(DateFormat.SHORT).format(d);


      // %D is the date, %T the time, %L the text and %E the event. Any other character after % is
      // copied literally, so "%%" prints "%".
      while (i < logFormat.length())
      {
        c = logFormat.charAt(i++);

        if (c =='%')
        {
          c2 = logFormat.charAt(i);

          if (c2 == 'D') s.append(date);
          else if (c2 == 'T') s.append(time);
          else if (c2 == 'L') s.append(text);
          else if (c2 == 'E') s.append(event);
          else s.append(c2);

          i++;
          continue;
        }
        s.append(c);
      }

      if (logFileName.length() > 0)
      {
        try {
          RandomAccessFile fLog = new RandomAccessFile(fileName, "rw");

          try {
            fLog.seek(fLog.length());
            // writeBytes keeps only the low byte of each character.
            fLog.writeBytes(s + System.getProperty("line.separator"));
          } finally {
            fLog.close();
          }

        } catch (IOException e)
        {
          // a log file that can't be written is ignored
        }
      }

      // With no log file name, output always goes to the console.
      if (logToScreen || (logFileName.length() == 0))
      {
        System.out.println(s);
      }
    }
 }

 /* Writes the text to the current log, if logging is turned on.
 */
 public static void log(String text)
 {
   log(logFileName, text, "");
 }

 /* Logs the text to the current log even when logging is turned off.
 */
 public static void logError(String text)
 {
   // Forces logging on for this one call, then restores the previous setting.
   boolean tLogOn = logOn;
   logOn = true;

   log(logFileName, text, "");
   logOn = tLogOn;
 }

 public static void logEvent(String event, String text)
 {
  // Only events in logEvents are written. Initially that is just "base", so for example the "cpp"
  // messages appear only after addLogEvent("cpp").
  if (logOn  && logEvents.indexOf(event) > -1)
  {
    log(logFileName, text, event);
  }
 }

 /**
  * Duplicates are allowed, and removeLogEvent removes only the first copy.
  */
 public static void addLogEvent(String event)
 {
  logEvents.addElement(event);
 }

 public static java.util.Vector getLogEvents()
 {
  return logEvents;
 }

 public static void removeLogEvent(String event)
 {
  logEvents.removeElement(event);
 }
 
 
 // Jfile is also responsible for providing the names of temp files.

 static int nextTemp = 0;
 /**
  * Returns the first numbered name in the temporary directory that does not exist yet, without
  * creating the file. The counter always moves past the returned number, so the next call starts
  * higher.
  */
 public static String getTempFileName()
 {
   String fileName = "";
   boolean done = false;

   while (!done)
   {
      fileName = getCPP().getTemporaryDirectory() + String.valueOf(nextTemp);
      File f = new File(fileName);

      if (!f.exists()) done = true;
       nextTemp++;
   }
   return fileName;
 }

}
