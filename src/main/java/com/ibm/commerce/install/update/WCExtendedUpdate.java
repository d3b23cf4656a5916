/*
 * Patches installed files in two passes, chosen by the first of two arguments to process. The
 * backup pass copies each listed file to a sibling ending in .fp. The update pass hands each file
 * and its search lines to WCPTFHelper, which puts the matching lines from that copy back.
 * loadInputData reads the input file into inputData, a map from full path to search lines, for
 * both passes. The static logger is opened and closed by process, so the other methods and
 * WCPTFHelper must run within that call, after the logger is created.
 */
package com.ibm.commerce.install.update;

import com.ibm.websphere.update.delta.ExtendedUpdateAction;
import com.ibm.websphere.update.delta.POProcessor;
import com.ibm.websphere.update.delta.UnixFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class WCExtendedUpdate extends ExtendedUpdateAction
{
    private String inputFile = null;
    /**
     * Maps the full path of each file to patch to a Vector of the lines under its header; it is
     * never cleared between loads.
     */
    private Hashtable inputData = new Hashtable();
    private String installRoot = null;

    protected int update()
    {
        if (!WCPTFHelper.checkFile(inputFile)) {
            logger.log("checkFile failed");
            return 1;
        }
        if (!loadInputData()){
            logger.log("Failed to load input data");
            return 1;
        }
        boolean cc = updateValuesforFiles();
        return cc ? 0 : 1;
    }

    /**
     * Returns false when reading or closing the input fails. For example, on a Unix system with
     * root /opt/wc, the lines #xml/a.xml#, port= and host= give the key /opt/wc/xml/a.xml with the
     * values port= and host=.
     */
    protected boolean loadInputData()
    {
        BufferedReader fr = null;
        String line = null;
        String key = null;
        Vector vars = null;

        try {
            fr = new BufferedReader(new FileReader(inputFile));

            vars = new Vector();

            while ((line = fr.readLine()) != null)
            {
                // A header first stores the previous key's lines and then starts a new Vector.
                // Lines before the first header stay in the Vector and join the first file's
                // group, and a repeated header replaces the earlier group for that path.
                if (line.startsWith("#"))
                {
                    if (key != null) {
                        inputData.put(key, vars);
                        vars = new Vector();
                    }
                    // strip the # and the last #
                    key = installRoot + File.separator
                        + line.substring(1, line.lastIndexOf("#"));
                }
                else
                {
                    vars.addElement(line);
                }
            }

            // An input without a header line names no file, so nothing is stored.
            if (key != null) inputData.put(key,vars);

            return true;
        } catch (IOException ioe) {
            logger.log(ioe.getMessage());
        } finally {
            // A close failure returns false even after a full read, replacing the result of the
            // try block.
            try {
                if (fr != null) fr.close();
            } catch (IOException ioe) {
                 logger.log(ioe.getMessage());
                 return false;
            }
        }
        return false;
    }

    /**
     * Stops at the first helper that fails; Hashtable enumeration order is unspecified, so which
     * files were already rewritten at that point is not fixed.
     */
    protected boolean updateValuesforFiles()
    {
        Enumeration e = inputData.keys();
        while (e.hasMoreElements())
        {
            String fileName = (String) e.nextElement();
            WCPTFHelper helper = new WCPTFHelper(fileName, inputData.get(fileName));
            if (!helper.update()) return false;
        }
        return true;
    }

    public int process(String root, String[] mods, POProcessor proc, StringBuffer out, StringBuffer error, boolean backup, Vector args)
    {
        installRoot = root;

        try {
            logger = new WCPTFLogger(root + File.separator + "logs" + File.separator + "WCPTF.log");
        } catch (IOException ioe) {
            error.append(ioe.getMessage());
            return 1;
        }

        String action = null;

        if (args.size() == 2)
        {
            action = (String)args.elementAt(0);
            inputFile = (String)args.elementAt(1);
            logger.log("action = " + action + "\n");
            logger.log("inputfile = " + inputFile + "\n");

        }
        else
        {
            logger.log("missing required arguments. eg: action, inputFile");
            return 1;
        }

        // Stays 1 when the chosen pass throws, so an unexpected exception is logged with its stack
        // trace and reported as failure.
        int ret = 1;

        try
        {
            if ( action.equals("backup") )
            {
                ret = this.backup();
            }
            else if (action.equals("update"))
            {
                ret = update();
            }
            else
            {
                logger.log("Unknown or missing arguments");
                ret = 1;
            }
        }
        catch (Throwable t)
        {
            logger.log("Exception caught");
            t.printStackTrace(logger);
        }
        finally
        {
            if (logger != null) {
                logger.close();
            }
        }
        return ret;
    }

    /**
     * Returns 1 at the first copy that fails; unlike update it skips the readability check, so an
     * unreadable input fails inside loadInputData.
     */
    protected int backup()
    {
        if (!loadInputData()) return 1;
        Enumeration e = inputData.keys();
        while (e.hasMoreElements())
        {
            String fileName = (String) e.nextElement();
            boolean result = makeCopy(new UnixFile(fileName));
            if (!result)
            {
                logger.log("failed to backup " + fileName);
                return 1;
            }
        }
        return 0;
    }

    /**
     * Copies the file character by character to the path with .fp appended, the copy WCPTFHelper
     * later reads the original lines from; for example, /opt/wc/xml/a.xml goes to
     * /opt/wc/xml/a.xml.fp.
     */
    protected boolean makeCopy(UnixFile origFile)
    {
        FileReader fr = null;
        FileWriter bkup = null;

        try
        {
            fr = new FileReader(origFile);
            int c;
            UnixFile bkupFile = new UnixFile(origFile.getAbsolutePath() + ".fp");
            logger.log("Backing up " + origFile + " to " + bkupFile.getAbsolutePath() + "\n");
            bkup = new FileWriter(bkupFile);
            while ((c = fr.read()) != -1)
            {
                bkup.write(c);
            }
            bkupFile.createNewFile();

            String osName = System.getProperty("os.name").toLowerCase();

            // When the lowercase OS name contains neither windows nor nt, the backup also takes
            // the original's owner, group and permissions.
            if(osName.indexOf("windows") == -1 && osName.indexOf("nt") == -1){
                bkupFile.setOwner(origFile.getOwner());
                bkupFile.setGroup(origFile.getGroup());
                bkupFile.setPermissions(origFile.getPermissions());
            }

        } catch (IOException ioe) {
            logger.log("Failed to copy file: " + origFile + "\n" + ioe.getMessage() + "\n");
            return false;
        } finally {
            try {
                if (fr != null) fr.close();
                if (bkup != null) bkup.close();
            } catch (IOException ioe) {
                logger.log("Failed to close()" + ioe.getMessage());
                return false;
            }
        }
        return true;
    }

    public static WCPTFLogger logger = null;

}
