/*
 * Tests DepCheck through a helper that builds a checker from an in-memory control file. The
 * tracer's controller thread is never started, so trace messages only queue in memory. The cases
 * cover rule exceptions, the skipping of rules for uninstalled products, and constructor failures.
 */
package com.ibm.commerce.depchecker.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.commerce.depchecker.trace.TraceController;
import com.ibm.commerce.depchecker.trace.Tracer;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.Properties;

import org.junit.Test;

public class DepCheckTest
{
	private static final String TOOLKIT = "com.ibm.commerce.depchecker.engine.toolkit.ISMPToolkitInterface";

	private static CheckResults check(String controlFile, String toolkit) throws DepCheckException {
		return new DepCheck(new ByteArrayInputStream(controlFile.getBytes()), new Tracer(new TraceController()), toolkit).check();
	}

	@Test
	public void keepsTheExceptionsOfRules() throws Exception {
		// "installed=true" is a plain value, so A counts as installed. "unknown" names no class in
		// the tools package, so Class.forName throws; "method" names no such method, so getMethod
		// throws.
		CheckResults results = check("# test\n\n[A]\ninstalled=true\nname=Example\n"
			+ "field=VpdPropertiesTool.getField(/none/vpd.properties, A, 1)\nunknown=NoSuchTool.run()\n"
			+ "method=VpdPropertiesTool.noSuchMethod()\n", TOOLKIT);
		Properties properties = results.getProductProperties("A");
		assertEquals("Example", properties.getProperty("name"));
		// A rule that threw sets no property; it appears only among the exceptions.
		assertFalse(properties.containsKey("field"));
		Hashtable exceptions = results.getProductExceptions("A");
		assertTrue(exceptions.get("field").toString().indexOf("Error reading ISMP properties file /none/vpd.properties") >= 0);
		assertTrue(exceptions.get("unknown") instanceof ClassNotFoundException);
		assertTrue(exceptions.get("method") instanceof NoSuchMethodException);
	}

	@Test
	public void evaluatesOnlyTheRulesOfInstalledProducts() throws Exception {
		// The field rule comes before installed in the file, but installed is evaluated first. The
		// test expects isInstalled on /none to neither throw nor give "true", so field never runs
		// and A's empty exception table is not stored.
		CheckResults results = check("[A]\nfield=VpdPropertiesTool.getField(/none, A, 1)\n"
			+ "installed=VpdPropertiesTool.isInstalled(/none, A)\n[B]\ninstalled=true\n", TOOLKIT);
		assertArrayEquals(new String[] {"A", "B"}, results.getProducts());
		assertNull(results.getProductProperties("A"));
		assertNull(results.getProductExceptions("A"));
		assertEquals("true", results.getProductProperties("B").getProperty("installed"));
	}

	@Test
	public void refusesAControlFileItCannotUse() throws Exception {
		try {
			// "installed" has no "=", so reading the file fails with a message-only exception that
			// has no cause.
			check("[A]\ninstalled\n", TOOLKIT);
			fail();
		} catch (DepCheckException e) {
			assertFalse(e.isWrappedException());
		}
		try {
			// The failed Class.forName happens in the constructor and is wrapped, so its
			// ClassNotFoundException is the cause.
			check("[A]\n", "com.example.NoToolkit");
			fail();
		} catch (DepCheckException e) {
			assertTrue(e.getWrappedException() instanceof ClassNotFoundException);
		}
	}
}
