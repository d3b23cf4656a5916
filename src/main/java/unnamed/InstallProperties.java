package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Properties that start as a copy of the system properties. With substitution on, put swaps the
 * install root and programs directory for {root} and {programDir} tokens, and get expands tokens
 * again.
 */
public class InstallProperties extends Properties {

  static String root = null;
  static String rootLower = null;
  static String programDir = null;
  static String programDirLower = null;

  private boolean sub = true;

  /**
   * Copies through super.put, so system property values are kept exactly as given, with no token
   * substitution.
   */
  public InstallProperties()
  {
    super();

    Properties sysProps = System.getProperties();

    Enumeration e = sysProps.keys();

    while (e.hasMoreElements())
    {
      String key =(String)e.nextElement();
      String value = (String)sysProps.get(key);
      super.put(key, value);
    }
  }

  public void setSubstitution(boolean enabled)
  {
    sub = enabled;
  }

  /**
   * With substitution on, only the first occurrence of the root, then of the programs directory,
   * is replaced by its token. Both are matched case-insensitively.
   */
  public void put(String key, String value)
  {
    if (sub)
    {
      String valueL = value.toLowerCase();

      // Both paths are fetched on the first substituting put and then shared by every instance
      // through the static fields.
      if (rootLower == null)
      {
        root = Jfile.getRoot();
        rootLower = root.toLowerCase();
      }

      if (programDirLower == null)
      {
        programDir = Jfile.getCPP().getProgramsDirectory(1);
        programDirLower = programDir.toLowerCase();
      }

      int pos = valueL.indexOf(rootLower);

      if (pos > -1)
      {
        String t = value.substring(0, pos);
        t = t + "{root}";
        t = t + value.substring(pos + root.length());
        value = t;


      }

      // Recomputed because the root replacement changed the string, so positions from the old
      // lowercase copy no longer match.
      valueL = value.toLowerCase();

      pos = valueL.indexOf(programDirLower);

      if (pos > -1) {
        String t = value.substring(0, pos);
        t = t + "{programDir}";
        t = t + value.substring(pos + programDir.length());
        value = t;

      }
    }

    super.put(key, value);

  }

  /**
   * A missing key gives "" rather than null. With substitution on, the loop replaces one token per
   * pass and repeats until a pass finds none. The fixed tokens are matched case-insensitively
   * against a lowercased copy. The order is {root}, {programdir}, {/} and {\}, then any other
   * {NAME}.
   */
  public String get(String s)
  {
    String value = (String) super.get(s);

    if (value == null)
    {
      return "";
    }

    if (!sub)
    {
      return value;
    }

    boolean done = false;
    int p = 0;
    int l = 0;

    while (!done) {
      done = true;

      s = value.toLowerCase();

      p = s.indexOf("{root}");

      // The length of "{root}". Likewise 12 is the length of "{programdir}" and 3 the length of
      // "{/}".
      l = 6;

      if (p > -1) {

        String t = value.substring(0, p);

        if (root == null)
        {
          root = Jfile.getRoot();
        }

        t = t + root;
        t = t + value.substring(p + l);

        s = t;
        value = t;
        done = false;
      }
      else if (s.indexOf("{programdir}") > -1) {
       p = s.indexOf("{programdir}");
       l = 12;


       if (p > -1)
       {
         String t = value.substring(0,p);

         if (programDir == null) programDir = Jfile.getCPP().getProgramsDirectory(1);

         t = t + programDir;
         t = t + value.substring(p + l);
         s = t;
         value = t;
         done = false;
        }
      }
      else if (s.indexOf("{/}") > -1) {
       p = s.indexOf("{/}");
       l = 3;

       if (p > -1)
       {
         String t = value.substring(0,p);
         t = t + File.separator;
         t = t + value.substring(p + l);
         s = t;
         value = t;
         done = false;
       }
      }
      //a backslash in braces also stands for the
      //file separator
      else if (s.indexOf("{\\}") > -1) {
       p = s.indexOf("{\\}");
       l = 3;

       if (p > -1)
       {
         String t = value.substring(0,p);
         t = t + File.separator;
         t = t + value.substring(p + l);
         s = t;
         value = t;
         done = false;
       }
      }
      else
      {

       // Any other braced name is read as an environment variable, in its own case, so "{HOME}"
       // looks up "HOME". With p = 0, l = 5 and the text resumes after the "}". A "{" with no
       // "}" after it is left as it is.
       p = s.indexOf("{");
       l = s.indexOf("}", p) - p;

       if ((p > -1) && (l > 0))
       {
         String t = value.substring(0,p);

         String ev = Jfile.getCPP().getEnvironmentVariable(value.substring(p+1,p+l));

         t = t + ev;
         t = t + value.substring(p + l + 1);
         s = t;
         value = t;
         done = false;
       }
      }
    }

    return value;
  }


  /**
   * Only keys already present can be overridden. A non-empty INSTALL_<key> environment variable
   * replaces the value, through put, so substitution applies.
   */
  public void setToEnvironment() {

    Enumeration e = keys();

    while (e.hasMoreElements()) {

      String key =(String)e.nextElement();
      String value = Jfile.getCPP().getEnvironmentVariable("INSTALL_" + key);

      if (value != null)
      {
        if (value.length() > 0) this.put(key, value);
      }
    }
  }

 /**
  * Reads ISO-8859-1 lines. Lines starting with # or ! and lines without "=" are skipped. The key
  * is trimmed, but the value keeps its spaces. Values go in through super.put, so no tokens are
  * substituted on load.
  */
 public synchronized void load(InputStream stream) throws IOException
    {
        BufferedReader in = new BufferedReader(new InputStreamReader(stream, "8859_1"));
        int eq, j;

        String s = "";

        while (s != null)
        {
            s = in.readLine();
            if (s != null)
            {
                eq = s.indexOf("=");

                // skip empty lines, comments and lines without "="
                if ((s.length() >= 1) &&
                    (s.charAt(0) != '#' && s.charAt(0) != '!') &&
                    (eq > -1))
                {
                    String key = s.substring(0, eq);
                    key = key.trim();
                    String value = s.substring(eq + 1);

                    if (value.indexOf("\\\\") > -1)
                    {
                        // Scans right to left and collapses each pair of backslashes to one. The
                        // extra j-- steps past the pair, so four backslashes become two, not one.
                        for (j = value.length() - 2; j >= 0; j--)
                        {
                            if (value.charAt(j + 1) == '\\' && value.charAt(j) == '\\')
                            {
                                value = value.substring(0, j) + value.substring(j + 1);
                                j--;
                            }
                        }
                    }

                    super.put(key, value);
                }
            }
        }
    }


  /**
   * Each value is written through get, so with substitution on the stored text has its tokens
   * expanded. Each backslash is written twice, as load reads a pair as one. Errors are printed,
   * not thrown, and the stream is closed only when every write succeeded.
   */
  public synchronized void store(OutputStream stream, String header) {

      BufferedWriter out = null;
      String val;
      String key;
      Enumeration e;
      String eol;
      try {
          out = new BufferedWriter(new OutputStreamWriter(stream, "8859_1"));

          eol = System.getProperty("line.separator");

          if (header != null)
          {
              out.write("#");
              out.write(header + eol);
          }

          out.write("#");
          out.write((new Date()) + eol);
          e = keys();
          while (e.hasMoreElements()) {
              key = (String) e.nextElement();
              out.write(key);
              out.write("=");
              val = get(key);
              out.write(val.replace("\\", "\\\\") + eol);
          }
          out.close();
      } catch (UnsupportedEncodingException x) {
        System.out.println("Bad encoding??");
        x.printStackTrace();
      } catch (IOException x) {
        System.out.println("IO Error??");
        x.printStackTrace();
      }
    }
}
