/*
 * Tests WCProductDetectHelper.checkSystem with user.home and java.io.tmpdir both pointed at the
 * temporary folder, where vpd.properties is read and the trace file is written. A first check
 * without vpd.properties finds no base product. After a TIO line is written, the next check maps
 * the product's display name to its location field, and the trace must come to record that
 * location.
 */
package com.ibm.commerce.install.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WCProductDetectHelperTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void detectsTheInstalledBaseProducts() throws Exception
    {
        System.setProperty("user.home", tmp.getRoot().getPath());
        System.setProperty("java.io.tmpdir", tmp.getRoot().getPath());
        WCProductDetectHelper helper = new WCProductDetectHelper();

        // the results are static and never cleared, so the empty case comes first
        helper.checkSystem();
        assertNull(helper.getBaseProduct());

        FileWriter fw = new FileWriter(new File(tmp.getRoot(), "vpd.properties"));
        fw.write("TIO|Example Edition|/opt/tio\n");
        fw.close();
        helper.checkSystem();
        // The TIO component appears under its display name, with the third field of its line as
        // the location.
        assertEquals(Collections.singletonMap("IBM Example Edition", "/opt/tio"), helper.getBaseProduct());

        // the trace thread may still be writing when checkSystem returns
        File trace = new File(tmp.getRoot(), "depcheckWizard_1.trace");
        String text = "";
        // Polls up to 50 times, 100 ms apart, about five seconds in all, until the line appears;
        // the assertion then shows the last text read.
        for (int i = 0; i < 50 && text.indexOf("[TIO] location gives /opt/tio") < 0; i++) {
            Thread.sleep(100);
            text = trace.exists() ? new String(Files.readAllBytes(trace.toPath())) : "";
        }
        assertTrue(text, text.indexOf("[TIO] location gives /opt/tio") >= 0);
    }
}
