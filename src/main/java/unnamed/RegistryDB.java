/*
 * Keeps registry keys as lines in a properties file in the uninstall directory. The static block
 * loads that file once into a shared InstallProperties with substitution off, so values are kept
 * and written back as they are. Every method turns backslashes in the key name into slashes. Set
 * and delete rewrite the whole file through saveDB, and enumeration lists the stored keys under a
 * prefix.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Keeps registry keys and values in a properties file in the uninstall
 * directory.
 **/
public class RegistryDB {

  static InstallProperties p = null;

  static String fileName = "";

  static {
    fileName = getDBFile();

    Jfile.logEvent("registry", "Using registry " + fileName);

    p = new InstallProperties();
    // With substitution off, put stores values without tokenising, and get, which store uses,
    // returns them unexpanded.
    p.setSubstitution(false);

    File rFile = new File(fileName);

    // A missing file leaves the table empty. A read error is logged, and any entries loaded before
    // it stay.
    if (rFile.exists()) {
      try
      {
        FileInputStream inStream = new FileInputStream(fileName);
        try {
          p.load(inStream);
        } finally {
          inStream.close();
        }
      } catch (Exception e)
      {
        Jfile.logError("Error reading registry database file " + fileName + ".");
      }

    }
  }

/***********************************************************************/

 public Object getRegKeyValue(RegistryObject reg)
 {
   String key = reg.getKeyName(System.getProperty("os.name"));

   // Keys are kept with slashes, so "Soft\App\Ver" and "Soft/App/Ver" name the same entry, and the
   // "/" prefix test in getRegKeyEnumerate works.
   key = key.replace('\\', '/');

   String sValue = p.getProperty(key);

   if (reg.getType() == RegistryObject.REGISTRY_STRING) {
     return sValue;
   } else {
     if (sValue == null || sValue.length() == 0) {
       return null;
      } else {
       // Non-string types are parsed as integers, so a stored value that is not numeric throws
       // NumberFormatException.
       return new Integer(sValue);
     }
    }
 }
/***********************************************************************/

  public boolean setRegKeyValue(RegistryObject reg)
  {
    boolean saved = false;

    Object value = reg.getKeyValue(System.getProperty("os.name"));

    String sValue = null;

    // A value that is neither String nor Integer, null included, leaves sValue null, so nothing is
    // stored and false is returned.
    if (value instanceof String) {
       sValue = (String)value;
    } else if (value instanceof Integer) {
       sValue = ((Integer)value).toString();
    }

    if (sValue != null)
    {
      String key = reg.getKeyName(System.getProperty("os.name"));

      key = key.replace('\\', '/');
      p.put(key, sValue);

      //Call save only when new values are put
      saved = saveDB();
    }

    return saved;
  }

/***********************************************************************/

  public boolean deleteRegKey(RegistryObject reg)
  {
    String key = reg.getKeyName(System.getProperty("os.name"));

    key = key.replace('\\', '/');

    String value = p.getProperty(key);

    // Don't bother deleting a property that doesn't exist.
    if (value == null) {
      return false;
    }

    p.remove(key);

    return saveDB();
  }

/***********************************************************************/

  public Vector getRegKeyEnumerate(RegistryObject reg)
  {
    Vector v = new Vector();
    String value;
    String testKey;

    boolean found = false;

    String key = reg.getKeyName(System.getProperty("os.name"));

    key = key.replace('\\', '/');

    // The trailing slash is dropped so "A/B/" and "A/B" list the same children.
    if (key.endsWith("/"))
    {
        key = key.substring(0, key.length() - 1);
    }

    Enumeration keyEntries = p.keys();

    while (keyEntries.hasMoreElements())
    {
      testKey = (String)keyEntries.nextElement();

      if (testKey.startsWith(key + "/"))
      {
       // The whole rest of the key is returned, not just one level, so with key "A/B" the entry
       // "A/B/C/D" gives "C/D".
       value = testKey.substring(key.length() + 1);

       // An entry that is exactly "A/B/" leaves an empty rest and is skipped.
       if (value.length() > 0)
       {
         v.addElement(value);
       }
      }
    }

    return v;
  }

// This static method is used to return the database file, which lies in the
// uninstall directory given by the cpp object of the current operating system.

  public static String getDBFile()
  {
     String userDB = Jfile.getCPP().getUninstallDirectory();

     return userDB + "jitk.db";
  }

  private synchronized boolean saveDB()
  {
    try
    {
      // The whole table is rewritten on each save. Backslashes are doubled by store and read back
      // as one by load.
      DataOutputStream outStream = new DataOutputStream(new FileOutputStream(fileName));
      p.store(outStream, "Java Install Registry Database");
      outStream.close();

    } catch (Exception e)
    {

        Jfile.logError(TEXT.get("Installer.ScriptError") + " " + fileName + ".");

        return false;
    }

    return true;
  }

}
