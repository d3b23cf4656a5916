/*
 * Tests PkgTool's package, patch and system-parameter queries against package data that class
 * setup writes under /var/sadm, and under /etc/system when that file is absent. Teardown removes
 * the data again. systemWritten is shared between setup, teardown and readsSystemParameters: only
 * an /etc/system created here is deleted, and the parameter test runs only then.
 */
package com.ibm.commerce.depchecker.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs PkgTool on the Solaris command stand-ins, with package data written under /var/sadm.
 */
public class PkgToolTest
{
	private static final File SADM = new File("/var/sadm");

	private static final File SYSTEM = new File("/etc/system");

	private static boolean systemWritten = false;

	@BeforeClass
	public static void writePackageData() throws Exception {
		// the test leaves alone a machine's own package data
		Assume.assumeFalse(SADM.exists());
		// VERSION carries a revision suffix; pkgVersion is expected to keep only the leading
		// digits-and-dots run, "11.9.0".
		OracleToolTest.write(new File(SADM, "pkg/DCTtest/pkginfo"),
			"PKG=DCTtest\nNAME=Dependency check test\nVERSION=11.9.0,REV=2002.03.02\nBASEDIR=/opt\n");
		// Each contents line starts with the path and ends with the owning package; only
		// /opt/dct/bin/tool belongs to DCTtest, which pkgLocation is expected to turn into
		// "/opt/dct/" by dropping keyfile bin/tool.
		OracleToolTest.write(new File(SADM, "install/contents"),
			"/usr/bin/other f none 0755 root bin 10 1 1 OTHERpkg\n/opt/dct/bin/tool f none 0755 root bin 10 1 1 DCTtest\n");
		// Patch 112233 has revisions 03 and 05, so the highest, 112233-05, is expected; 445566 has
		// another ID and is ignored.
		new File(SADM, "patch/112233-03").mkdirs();
		new File(SADM, "patch/112233-05").mkdirs();
		new File(SADM, "patch/445566-01").mkdirs();
		if (! SYSTEM.exists()) {
			// Only shmmax is set, so the test expects an absent parameter such as shmmni to give
			// "0".
			OracleToolTest.write(SYSTEM, "* tuning\nset shmsys:shminfo_shmmax=4294967295\n");
			systemWritten = true;
		}
	}

	@AfterClass
	public static void removePackageData() throws Exception {
		if (systemWritten) {
			SYSTEM.delete();
		}
		if (SADM.exists()) {
			// Files.walk lists each directory before its contents; reversing the list empties
			// every directory before it is deleted.
			List<File> files = Files.walk(SADM.toPath()).map(p -> p.toFile()).collect(Collectors.toList());
			Collections.reverse(files);
			for (File f : files) {
				f.delete();
			}
		}
	}

	@Test
	public void findsAnInstalledPackage() throws Exception {
		assertTrue(PkgTool.pkgInstalled("DCTtest"));
		// The first installed package of the semicolon list is expected, and "" when none is
		// installed.
		assertEquals("DCTtest", PkgTool.getFirstPkg("NOpkg;DCTtest"));
		assertEquals("11.9.0", PkgTool.pkgVersion("DCTtest"));
		assertEquals("/opt/dct/", PkgTool.pkgLocation("DCTtest", "bin/tool"));
		assertEquals("/opt", PkgTool.pkgLocation("DCTtest", ""));
	}

	@Test
	public void anUnknownPackageIsNotInstalled() throws Exception {
		assertFalse(PkgTool.pkgInstalled("NOpkg"));
		assertEquals("", PkgTool.getFirstPkg("NOpkg;NOother"));
		try {
			PkgTool.pkgVersion("NOpkg");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().indexOf("not installed") >= 0);
		}
		try {
			// bin/tool is the only DCTtest path in contents, so lib/none has no match.
			PkgTool.pkgLocation("DCTtest", "lib/none");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().indexOf("Could not find keyfile") >= 0);
		}
	}

	@Test
	public void findsTheHighestPatchRevision() {
		PkgTool tool = new PkgTool();
		assertEquals("112233-05", tool.pkgPatchVersion("112233-01"));
		assertEquals("", tool.pkgPatchVersion("778899-01"));
	}

	@Test
	public void comparesPatchRevisionsPartByPart() {
		PkgTool tool = new PkgTool();
		// Missing parts count as 0 and parts compare as numbers, so 8.1 = 8.1.0, 10.0 > 9.9 and 01
		// == 1.
		assertTrue(tool.pkgPatchCompare("1-8.1", "=", "1-8.1.0"));
		assertTrue(tool.pkgPatchCompare("1-10.0", ">", "1-9.9"));
		assertTrue(tool.pkgPatchCompare("1-01", "==", "1-1"));
		assertTrue(tool.pkgPatchCompare("1-2", "!=", "1-3"));
		assertFalse(tool.pkgPatchCompare("1-8.1", "<", "1-8.1"));
		assertTrue(tool.pkgPatchCompare("1-8.1", "<=", "1-8.1"));
		assertFalse(tool.pkgPatchCompare("1-2", ">=", "1-3"));
		// patches of other IDs are never ordered
		assertFalse(tool.pkgPatchCompare("1-5", ">", "2-3"));
	}

	@Test
	public void readsSystemParameters() {
		Assume.assumeTrue(systemWritten);
		PkgTool tool = new PkgTool();
		assertEquals("4294967295", tool.pkgGetSysParam("shmsys:shminfo_shmmax"));
		assertEquals("0", tool.pkgGetSysParam("shmsys:shminfo_shmmni"));
	}
}
