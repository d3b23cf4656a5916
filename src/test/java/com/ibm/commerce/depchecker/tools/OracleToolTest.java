/*
 * Tests OracleTool's detection through /etc/oratab and its lookup of a version from a file found
 * below a given directory.
 */
package com.ibm.commerce.depchecker.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OracleToolTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		FileWriter fw = new FileWriter(file);
		fw.write(text);
		fw.close();
	}

	@Test
	public void findsOracleThroughOratab() throws Exception {
		File oratab = new File("/etc/oratab");
		// An oratab is written only when the machine has none, and only that one is deleted; the
		// location is checked only then, since the home in an existing oratab is unknown.
		boolean written = ! oratab.exists();
		if (written) {
			write(oratab, "# instance:home:flag\norcl:/u01/app/oracle:N\n");
		}
		try {
			OracleTool tool = new OracleTool();
			assertTrue(tool.isInstalled());
			if (written) {
				assertEquals("/u01/app/oracle", tool.getLocation());
			}
		} finally {
			if (written) {
				oratab.delete();
			}
		}
		// The file sits two directories deep, so the search must recurse; the expected version is
		// the dotted number on the rdbms line.
		write(new File(tmp.getRoot(), "a/b/doc/version.txt"), "Oracle9i\nrdbms 9.2.0.1.0 Production\nsvrmgr 1.0\n");
		assertEquals("9.2.0.1.0", new OracleTool().getVersion(tmp.getRoot().getPath(), "version.txt"));
	}
}
