package com.ibm.commerce.depchecker.tools;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * In a class of its own, as OracleTool keeps the first version it finds for the whole JVM.
 */
public class OracleToolVersionFromNameTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void takesTheVersionFromTheDigitsOfTheFoundName() throws Exception {
		OracleToolTest.write(new File(tmp.getRoot(), "lib/other.txt"), "");
		OracleToolTest.write(new File(tmp.getRoot(), "lib/server/rdbms920.ver"), "");
		assertEquals("9.2.0", new OracleTool().getVersion(tmp.getRoot().getPath(), "*.ver"));
	}
}
