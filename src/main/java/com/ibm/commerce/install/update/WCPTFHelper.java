/*
 * Restores chosen lines of one file from its .fp backup. For each search string, searchFlatFile
 * records the last line of the backup that contains it. updateFlatFile then writes the current
 * file to a .tmp copy, replacing each line that contains a recorded string with the recorded line,
 * and swaps that copy in for the file. updatePermissions finally gives the file the backup's
 * owner, group and permissions. update runs these steps in that order, stops at the first that
 * fails, and needs WCExtendedUpdate.logger to be open.
 */
package com.ibm.commerce.install.update;

import com.ibm.websphere.update.delta.UnixFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class WCPTFHelper
{
    private String fileName = null;
    private Vector variables = null; // search values
    private int var_size = 0; // size of searches.
    /**
     * Maps a search string to the backup line that contains it; strings not found in the backup
     * get no entry.
     */
    private Hashtable copyLines = null;

    /**
     * variables must be a Vector of search strings, and the logger is already used here, so it
     * must be open before construction.
     */
    public WCPTFHelper(String fileName, Object variables)
    {
        this.fileName = fileName;
        WCExtendedUpdate.logger.log("PTFHelper.fileName = " + fileName + "\n");
        this.variables = (Vector) variables;
        WCExtendedUpdate.logger.log("PTFHelper.variables = " + this.variables.toString() + "\n");
        this.var_size = this.variables.size();

        this.copyLines = new Hashtable(var_size);
    }

    public boolean update()
    {
        if (!checkFile(this.fileName)){
            WCExtendedUpdate.logger.log("checkFile() failed for " + fileName);
            return false;
        }
        if (!searchFlatFile()) return false;

        // Strings missing from the backup are only logged, not treated as failure; current lines
        // containing them are kept as they are.
        if (this.copyLines.size() != this.var_size)
        {
            WCExtendedUpdate.logger.log("vars found: " + this.copyLines.toString());
            WCExtendedUpdate.logger.log("vars supplied: " + this.variables.toString());
        }
        if (!updateFlatFile()) return false;
        return updatePermissions();
    }

    private boolean searchFlatFile()
    {
        boolean res = true;
        BufferedReader fr = null;
        try
        {
            try
            {
                fr = new BufferedReader(new FileReader(this.fileName + ".fp"));

                String line = null;

                while ((line = fr.readLine()) != null )
                {
                    // Each match overwrites the earlier entry, so the last matching line in the
                    // backup wins; one line can be recorded for several strings.
                    for (int i = 0; i < this.var_size; ++i)
                    {
                        if (line.indexOf(this.variables.elementAt(i).toString()) != -1)
                        {
                            this.copyLines.put(this.variables.elementAt(i).toString(), line);

                        }
                    }
                }
            } finally {
                // A failure in close lands in the outer catch and fails the search like a read
                // error.
                if (fr != null) fr.close();
            }
        } catch (IOException ioe) {
            WCExtendedUpdate.logger.log("Error reading " + this.fileName + ".fp: " + ioe.getMessage());
            res = false;
        }

        return res;
    }

    /**
     * Also used by WCExtendedUpdate for the input file; it is false when the file is missing or
     * not readable.
     */
    protected static boolean checkFile(String fileName)
    {
        File file = new File(fileName);
        return file.canRead();
    }

    /**
     * Example: with the string port=, a backup line port=8080 and a current line port=80, the .tmp
     * file gets port=8080 in that place. Every written line ends with \n, whatever line endings
     * the source used.
     */
    private boolean updateFlatFile()
    {
        BufferedWriter bw = null;
        BufferedReader fr = null;
        String line = null;
        boolean dup = false;
        boolean save = true;

        try
        {
            try
            {
                bw = new BufferedWriter(new FileWriter(this.fileName + ".tmp"));
                fr = new BufferedReader(new FileReader(this.fileName));

                line = null;

                WCExtendedUpdate.logger.log("writting " + this.fileName + ".tmp from " + fileName);

                while((line = fr.readLine()) != null )
                {
                    dup = false; // reset for every loop
                    // With nothing recorded, every line is copied unchanged, though the file is
                    // still rewritten.
                    if (this.copyLines.size() > 0)
                    {
                        for(int i = 0; i < this.var_size; ++i)
                        {
                            String s = this.variables.elementAt(i).toString();
                            // A line containing several recorded strings is replaced by each of
                            // their backup lines in turn, so it can become more than one line.
                            if (line.indexOf(s) != -1)
                            {
                                if(this.copyLines.containsKey(s))
                                {
                                    String copyLine = this.copyLines.get(s).toString();
                                    WCExtendedUpdate.logger.log("writting " + copyLine + " to " + this.fileName + ".tmp");

                                    bw.write(copyLine + "\n");
                                    dup = true;
                                }
                                else
                                {
                                    WCExtendedUpdate.logger.log(s + " was not in original " + this.fileName);
                                }
                            }
                        }
                    }
                    if (dup == false)
                    {
                        bw.write(line + "\n");
                    }
                }
            } finally {
                // Both streams are closed before the delete and rename, so the .tmp file is
                // complete when it takes the original's place.
                if (bw != null) bw.close();
                if (fr != null) fr.close();
            }

            File origfile = new File(this.fileName);
            File tmpfile = new File(this.fileName + ".tmp");

            WCExtendedUpdate.logger.log("deleting " + origfile.getAbsolutePath());

            // The original is removed before the rename; if the rename then fails, the content
            // exists only in the .tmp copy and false is returned.
            if (!origfile.delete()) {
                save = false;
                WCExtendedUpdate.logger.log("Could not delete " + origfile.getAbsolutePath());
            } else {
                WCExtendedUpdate.logger.log("renaming " + tmpfile.getAbsolutePath() + " to " + origfile.getAbsolutePath());
                if (!tmpfile.renameTo(origfile)) {
                    save = false;
                    WCExtendedUpdate.logger.log("Could not rename " + tmpfile.getAbsolutePath() + " to " + origfile.getAbsolutePath());
                }
            }
        } catch (IOException ioe) {
            WCExtendedUpdate.logger.log("error during writing " + this.fileName + ioe.getMessage() + "\n");
            save = false;
        }
        if (save) WCExtendedUpdate.logger.log("update " + this.fileName + " successfull.");
        return save;
    }

    /**
     * This is skipped when the lowercase OS name contains windows or nt; otherwise any failure
     * reading or setting these attributes fails the update.
     */
    private boolean updatePermissions()
    {
        UnixFile origFile = new UnixFile(this.fileName + ".fp");
        UnixFile updatedFile = new UnixFile(this.fileName);
        String osName = System.getProperty("os.name").toLowerCase();

        if(osName.indexOf("windows") == -1 && osName.indexOf("nt") == -1){
            try {
                updatedFile.setOwner(origFile.getOwner());
                updatedFile.setGroup(origFile.getGroup());
                updatedFile.setPermissions(origFile.getPermissions());
            } catch (Exception e) {
                WCExtendedUpdate.logger.log("error updating permissions for " + this.fileName + " : " + e.getMessage());
                return false;
            }
        }
        return true;
    }
}
