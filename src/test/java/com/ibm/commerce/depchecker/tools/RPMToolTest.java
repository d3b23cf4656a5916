/*
 * Tests RPMTool against the system rpm. Before any test, rpmbuild builds a noarch package dcttest
 * 1.2-3, holding one empty file /opt/dct/bin/tool, in the temporary folder, and rpm records it in
 * its database only, without installing the file. After all tests it is erased from the database
 * again. The tests expect RPMTool to find the package, read its version and location, and report a
 * package that is missing.
 */
package com.ibm.commerce.depchecker.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs RPMTool against the real rpm, with a tiny package built and registered for the test.
 */
public class RPMToolTest
{
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Shares the test's standard streams with the child process and fails, naming the whole
	 * command line, unless the command exits with 0.
	 */
	private static void run(String... command) throws Exception {
		Process p = new ProcessBuilder(command).inheritIO().start();
		assertEquals(String.join(" ", command), 0, p.waitFor());
	}

	@BeforeClass
	public static void registerPackage() throws Exception {
		File spec = new File(tmp.getRoot(), "dcttest.spec");
		OracleToolTest.write(spec, "Name: dcttest\nVersion: 1.2\nRelease: 3\nSummary: test\nLicense: none\nBuildArch: noarch\n"
			+ "%description\ntest\n%install\nmkdir -p %{buildroot}/opt/dct/bin\ntouch %{buildroot}/opt/dct/bin/tool\n"
			+ "%files\n/opt/dct/bin/tool\n");
		// Defining _topdir as the temporary folder puts rpmbuild's tree there, so the package
		// lands under RPMS/noarch, where the next step looks for it.
		run("rpmbuild", "-bb", "--quiet", "--define", "_topdir " + tmp.getRoot(), spec.getPath());
		run("rpm", "-i", "--justdb", "--nodeps", "--force-debian",
			new File(tmp.getRoot(), "RPMS/noarch/dcttest-1.2-3.noarch.rpm").getPath());
	}

	@AfterClass
	public static void removePackage() throws Exception {
		// Erasing with --justdb only drops the database entry, matching how the package was
		// registered.
		run("rpm", "-e", "--justdb", "--nodeps", "dcttest");
	}

	@Test
	public void findsAnInstalledPackage() throws Exception {
		assertTrue(RPMTool.pkgInstalled("dcttest"));
		assertEquals("dcttest", RPMTool.getFirstPkg("nopkg;dcttest"));
		// Version 1.2 and release 3 from the spec come back joined with dots.
		assertEquals("1.2.3", RPMTool.pkgVersion("dcttest"));
		// The expected location is the file's path with the given relative path bin/tool cut off
		// its end.
		assertEquals("/opt/dct/", RPMTool.pkgLocation("dcttest", "bin/tool"));
	}

	@Test
	public void anUnknownPackageIsNotInstalled() throws Exception {
		assertFalse(RPMTool.pkgInstalled("nopkg"));
		assertEquals("", RPMTool.getFirstPkg("nopkg"));
		try {
			RPMTool.pkgVersion("nopkg");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().indexOf("not installed") >= 0);
		}
	}
}
