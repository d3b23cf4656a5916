/*
 * Tests VpdPropertiesTool on a vpd.properties file of pipe-separated lines whose first field names
 * a component.
 */
package com.ibm.commerce.depchecker.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VpdPropertiesToolTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void findsComponentsAndTheirFields() throws Exception {
		File vpd = new File(tmp.getRoot(), "vpd.properties");
		OracleToolTest.write(vpd, "ABCD|4.0|/opt/abcd\nTIO|Example Edition|/opt/tio\n");
		assertTrue(VpdPropertiesTool.isInstalled(vpd.getPath(), "TIO"));
		// Field numbers are strings, and 1 and 2 give the second and third fields of the
		// component's line.
		assertEquals("Example Edition", VpdPropertiesTool.getField(vpd.getPath(), "TIO", "1"));
		assertEquals("/opt/tio", VpdPropertiesTool.getField(vpd.getPath(), "TIO", "2"));
		// the component must be the whole first field
		assertFalse(VpdPropertiesTool.isInstalled(vpd.getPath(), "ABC"));
		// A file that does not exist gives false instead of an exception.
		assertFalse(VpdPropertiesTool.isInstalled(new File(tmp.getRoot(), "none").getPath(), "TIO"));
	}
}
