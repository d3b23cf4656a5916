/*
 * Tests RegTool on the stub Win32RegistryService, which loads a small .reg file written before
 * each test. The service is set statically on ISMPToolkitInterface, a toolkit wrapping it is
 * handed to the tool, and the key root is set to HKEY_LOCAL_MACHINE. Paths carry no root, and
 * readsUnderAnotherRoot shows that a root set on the instance also governs the static calls. The
 * tests cover key and value reads, the version subkey, child counts, the first existing key of a
 * semicolon list and filtering of child names.
 */
package com.ibm.commerce.depchecker.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.commerce.depchecker.engine.toolkit.ISMPToolkitInterface;
import com.installshield.wizard.platform.win32.Win32RegistryService;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs RegTool through ISMPToolkitInterface, handed over as the check engine does.
 */
public class RegToolTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private RegTool tool = new RegTool();

	@Before
	public void loadRegistry() throws Exception {
		File reg = new File(tmp.getRoot(), "test.reg");
		// The doubled backslashes in InstallPath are .reg escaping; the stub turns each pair into
		// one, giving C:\Program Files\DB2.
		OracleToolTest.write(reg, "Windows Registry Editor Version 5.00\n\n"
			+ "[HKEY_LOCAL_MACHINE\\SOFTWARE\\Example]\n\"DB2\"=\"yes\"\n"
			+ "[HKEY_LOCAL_MACHINE\\SOFTWARE\\Example\\DB2]\n\"InstallPath\"=\"C:\\\\Program Files\\\\DB2\"\n"
			+ "[HKEY_LOCAL_MACHINE\\SOFTWARE\\Example\\DB2\\7.0]\n[HKEY_LOCAL_MACHINE\\SOFTWARE\\Example\\DB2\\8.1]\n"
			+ "[HKEY_LOCAL_MACHINE\\SOFTWARE\\Example\\DB2\\Setup]\n"
			+ "[HKEY_LOCAL_MACHINE\\SOFTWARE\\Example\\DB2Client]\n"
			+ "[HKEY_CURRENT_USER\\SOFTWARE\\Example]\n\"User\"=\"me\"\n");
		ISMPToolkitInterface.setRegistryService(new Win32RegistryService(reg.getPath()));
		tool.setToolkit(new ISMPToolkitInterface());
		tool.setKeyRoot("HKEY_LOCAL_MACHINE");
	}

	@Test
	public void readsTheRegistry() {
		assertTrue(RegTool.regKeyExists("SOFTWARE\\Example\\DB2"));
		// The last part of the path is read as a value name under the key before it.
		assertEquals("C:\\Program Files\\DB2", RegTool.getRegKey("SOFTWARE\\Example\\DB2\\InstallPath"));
		// DB2 has the children 7.0, 8.1 and Setup; 8.1 is expected, not 7.0 or Setup.
		assertEquals("8.1", tool.getVersionSubKey("SOFTWARE\\Example\\DB2"));
		// The child count comes back as a string.
		assertEquals("3", tool.getNumChildren("SOFTWARE\\Example\\DB2"));
	}

	@Test
	public void findsTheFirstKeyOfAList() {
		assertFalse(RegTool.regKeyExists(""));
		String list = "SOFTWARE\\None;SOFTWARE\\Example\\DB2Client;SOFTWARE\\Example\\DB2";
		// Without a second argument the first existing key wins: SOFTWARE\None does not exist, so
		// DB2Client is returned even though it holds no values.
		assertEquals("SOFTWARE\\Example\\DB2Client", RegTool.getFirstKey(list, null));
		// with "value" the key must also hold a value
		assertEquals("SOFTWARE\\Example\\DB2", RegTool.getFirstKey(list, "value"));
	}

	@Test
	public void listsChildrenContainingText() {
		// Each result is the prefix plus a child name containing the text; both children of
		// Example, DB2 and DB2Client, contain DB2.
		assertEquals(Arrays.asList("SOFTWARE\\Example\\DB2", "SOFTWARE\\Example\\DB2Client"),
			tool.getRegKeysContaining("SOFTWARE\\Example\\", "DB2"));
		// With several texts a child is kept if it contains any of them: 7.0 holds "7" and Setup
		// holds "Set", while 8.1 holds neither.
		assertEquals(Arrays.asList("SOFTWARE\\Example\\DB2\\7.0", "SOFTWARE\\Example\\DB2\\Setup"),
			tool.getRegKeysContaining("SOFTWARE\\Example\\DB2\\", "7", "Set"));
	}

	@Test
	public void aKeyWithoutChildrenHasNoVersion() {
		try {
			tool.getVersionSubKey("SOFTWARE\\Example\\DB2Client");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().indexOf("has no children") >= 0);
		}
		assertFalse(tool.versionSubKeyExists("SOFTWARE\\Example\\DB2Client"));
		// children DB2 and DB2Client, none of them a version
		assertFalse(tool.versionSubKeyExists("SOFTWARE\\Example"));
		assertTrue(tool.versionSubKeyExists("SOFTWARE\\Example\\DB2"));
	}

	@Test
	public void readsUnderAnotherRoot() {
		// The User value exists only under HKEY_CURRENT_USER, so with the HKEY_LOCAL_MACHINE root
		// set in loadRegistry it is not found.
		assertNull(RegTool.getRegKey("SOFTWARE\\Example\\User"));
		tool.setKeyRoot("HKEY_CURRENT_USER");
		assertEquals("me", RegTool.getRegKey("SOFTWARE\\Example\\User"));
		// After the switch, keys that exist only under HKEY_LOCAL_MACHINE are no longer seen.
		assertFalse(RegTool.regKeyExists("SOFTWARE\\Example\\DB2"));
	}
}
