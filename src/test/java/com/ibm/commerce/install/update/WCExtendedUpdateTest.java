/*
 * Tests WCExtendedUpdate by calling process with the temporary folder as root and an argument list
 * of the action name and its input file, as the update installer does. Each test starts with
 * conf/a.txt holding three settings in mode rw-r----- and an input file naming conf/a.txt between
 * # signs and listing the keys host and port. A backup copies each listed file to a .fp copy
 * beside it, and a later update takes the listed keys' lines from that copy into the new file and
 * restores the old mode. Failures return 1 and are logged to logs/WCPTF.log, or to the error
 * buffer when the logs folder is missing.
 */
package com.ibm.commerce.install.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.websphere.update.delta.POProcessor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the update actions through process, as the update installer does.
 */
public class WCExtendedUpdateTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File root;
    private File file;
    private File input;
    /**
     * One error buffer serves every process call of a test, so failsWithoutItsLog can read what
     * the action wrote to it.
     */
    private StringBuffer error = new StringBuffer();

    @Before
    public void makeRoot() throws Exception
    {
        root = tmp.getRoot();
        // The action writes WCPTF.log into logs; failsWithoutItsLog removes this folder to reach
        // the other error path.
        new File(root, "logs").mkdir();
        new File(root, "conf").mkdir();
        file = new File(root, "conf/a.txt");
        write(file, "host=old.example\nport=1000\nname=old\n", "rw-r-----");
        input = new File(root, "input.txt");
        write(input, "#conf/a.txt#\nhost=\nport=\n", "rw-r--r--");
    }

    /**
     * Setting the POSIX mode ties these tests to a file system with POSIX permissions.
     */
    private static void write(File f, String text, String mode) throws Exception
    {
        Files.write(f.toPath(), text.getBytes());
        Files.setPosixFilePermissions(f.toPath(), PosixFilePermissions.fromString(mode));
    }

    private static String read(File f) throws Exception
    {
        return new String(Files.readAllBytes(f.toPath()));
    }

    private static String mode(File f) throws Exception
    {
        return PosixFilePermissions.toString(Files.getPosixFilePermissions(f.toPath()));
    }

    private int process(String... args)
    {
        // The mods array is empty, the output buffer is discarded and the backup flag is false;
        // only root, error and args matter to these tests.
        return new WCExtendedUpdate().process(root.getPath(), new String[0], new POProcessor(),
            new StringBuffer(), error, false, new Vector(Arrays.asList(args)));
    }

    @Test
    public void backupCopiesTheListedFiles() throws Exception
    {
        assertEquals(0, process("backup", input.getPath()));
        File copy = new File(root, "conf/a.txt.fp");
        assertEquals("host=old.example\nport=1000\nname=old\n", read(copy));
        // The copy keeps the source's mode instead of the default mode for new files.
        assertEquals("rw-r-----", mode(copy));
    }

    @Test
    public void updateCarriesTheListedLinesOver() throws Exception
    {
        assertEquals(0, process("backup", input.getPath()));
        // The new version adds a comment, moves port below name and gets mode rwxrwxrwx, so a kept
        // mode can be told from the new one.
        write(file, "# new version\nhost=new.example\nname=new\nport=2000\n", "rwxrwxrwx");
        assertEquals(0, process("update", input.getPath()));
        // Only host and port, the keys listed in the input file, take their old values, each in
        // its new place; name keeps its new value.
        assertEquals("# new version\nhost=old.example\nname=new\nport=1000\n", read(file));
        assertEquals("rw-r-----", mode(file));
    }

    @Test
    public void failsAndLogsWhy() throws Exception
    {
        File log = new File(root, "logs/WCPTF.log");
        // Each check runs right after its call and looks for that call's message anywhere in the
        // log.
        assertEquals(1, process("backup"));
        assertTrue(read(log).indexOf("missing required arguments") >= 0);
        assertEquals(1, process("restore", input.getPath()));
        assertTrue(read(log).indexOf("Unknown or missing arguments") >= 0);
        // Update with no prior backup fails because the .fp copy does not exist.
        assertEquals(1, process("update", input.getPath()));
        assertTrue(read(log).indexOf("Error reading " + file.getPath() + ".fp") >= 0);
        assertEquals(1, process("backup", new File(root, "missing.txt").getPath()));
        assertTrue(read(log).indexOf("missing.txt") >= 0);
    }

    @Test
    public void failsWithoutItsLog() throws Exception
    {
        // File.delete only removes an empty folder, and logs is still empty here.
        new File(root, "logs").delete();
        assertEquals(1, process("backup", input.getPath()));
        assertTrue(error.indexOf("WCPTF.log") >= 0);
    }
}
