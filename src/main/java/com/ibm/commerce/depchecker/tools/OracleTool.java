/*
 * Detects an Oracle install from files on disk and reads its home directory and version. getOratab
 * finds a marker file by trying /etc/oratab, then /etc/oraInst.loc, then a search under /var/opt
 * for each of those names. getLocation picks one of two parsers from the found file's name, and
 * getVersion reads a version from a file it searches for under a given directory. Every result is
 * kept in static fields shared by all instances and computed once per JVM, so later calls return
 * the cached value even when getVersion gets different arguments.
 */
package com.ibm.commerce.depchecker.tools;

import com.ibm.commerce.depchecker.common.StringUtils;
import com.ibm.commerce.depchecker.common.VersionTool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

public class OracleTool
{
	private static final String COPYRIGHT =
		" Licensed Materials - Property of Example Vendor (c) Copyright Example Vendor 1997, 2003.  All Rights Reserved.   US Government Users Restricted Rights - Use, duplication or  disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	/**
	 * Marker file found by getOratab, or null when none exists; getLocation and both parsers read
	 * it.
	 */
	private static File oratab = null;

	/**
	 * Set after the first search even when nothing was found, so a missing install is not searched
	 * for again.
	 */
	private static boolean oratabSearched = false;

	private static String location = null;

	private static boolean locationSearched = false;

	private static String version = null;

	/**
	 * Set only after a search finishes without an exception, so a failed read is retried on the
	 * next call.
	 */
	private static boolean versionSearched = false;

	/**
	 * Determine if oracle is installed by looking for an oratab or oraInst.loc file.
	 * @return boolean: true if installed, false otherwise.
	 */
	public boolean isInstalled()
	{
		if (getOratab() != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the oracle install location, read from oratab or oraInst.loc.
	 * The result is searched once and cached.
	 * 
	 * @return String
	 */
	public String getLocation() {
		try {
			if (!locationSearched) {
				if (getOratab() != null) {
					// A name ending in "oratab" is parsed as oratab lines; any other name, meaning
					// oraInst.loc, is parsed as an inventory pointer.
					if (oratab.getName().endsWith("oratab")) {
						location = getLocationOratab();
					} else {
						location = getLocationOrainstLoc();
					}
				}
				// Set even when no marker file exists, so location stays null without a rescan.
				locationSearched = true;
			}
		}
		catch (FileNotFoundException e) {
			throw new RuntimeException("Can't find "+oratab+": "+e.getMessage());
		} catch (IOException e) {
			throw new RuntimeException("Can't read "+oratab+": "+e.getMessage());
		} catch (Exception e) {
			throw new RuntimeException("Unexpected exception reading "+oratab+": "+e.getMessage()+" "+MiscTool.getStackTrace(e));
		}
		return location;
	}
	
	/**
	 * A name starting with "*" means the version comes from the found file's name rather than from
	 * its contents.
	 */
	public String getVersion(String loc, String name) {
		if (!versionSearched) {
			try {
				File verFile = FSUtils.searchFile(new File(loc), name);
	
				if (verFile != null) {
					if (! name.startsWith("*")) {
						BufferedReader br = new BufferedReader(new FileReader(verFile));
	
						try {
							// Reading stops at the first line containing "rdbms", "svrmgr" or
							// "sql*plus". For "rdbms 9.2.0 Production" the first token is
							// discarded and version becomes "9.2.0".
							while (br.ready() && version == null) {
								String line = br.readLine();
								if (line != null) {
									if (line.indexOf("rdbms") >= 0 ||
									    line.indexOf("svrmgr") >= 0 ||
									    line.indexOf("sql*plus") >= 0) {
										StringTokenizer st = new StringTokenizer(line);
										if (st.hasMoreTokens()) {
											st.nextToken(); // discard version header
										}
										if (st.hasMoreTokens()) {
											version = st.nextToken();
										}
									}
								} else {
									break;
								}
							}
						} finally {
							br.close();
						}
					} else {
						String filename = null;
						name = verFile.getName();
						int idx = name.lastIndexOf(File.separatorChar);
						if (idx >= 0) {
							filename = name.substring(idx+1);
						} else {
							idx = name.lastIndexOf('/');
							if (idx >= 0) {
								filename = name.substring(idx+1);
							} else {
								filename = name;
							}
						}

						if (! StringUtils.isEmptyString(filename) ) {
							String digits = StringUtils.getDigits(filename);
							version = VersionTool.parseVersion(digits, false);
						}
					}
				}
				versionSearched = true;
			}
			catch (FileNotFoundException e) {
				throw new RuntimeException("Can't find "+name+": "+e.getMessage());
			} catch (IOException e) {
				throw new RuntimeException("Can't read "+name+": "+e.getMessage());
			} catch (Exception e) {
				throw new RuntimeException("Unexpected exception reading "+name+": "+e.getMessage()+" "+MiscTool.getStackTrace(e));
			}
		}
		return version;
	}

	private File getOratab()
	{
		if (!oratabSearched) {
			// The fixed paths are tried first, so the directory walk under /var/opt runs only when
			// both are absent, and oratab is preferred over oraInst.loc.
			File of = new File("/etc/oratab");
			if (of == null || ! of.exists() ) {
				of = new File("/etc/oraInst.loc");
			}
			if (of == null || ! of.exists() ) {
				File startDir = new File("/var/opt");
				of = FSUtils.searchFile(startDir, "oratab");
			}
			if (of == null || ! of.exists() ) {
				File startDir = new File("/var/opt");
				of = FSUtils.searchFile(startDir, "oraInst.loc");
			}
			oratab = of;
			oratabSearched = true;
		}
		return oratab;
	}

	/**
	 * Returns the second colon-separated field of the first line that contains ":" and no "#". For
	 * "orcl:/u01/ora/9.2:N" it returns "/u01/ora/9.2".
	 */
	private String getLocationOratab()
		throws FileNotFoundException, IOException
	{
		String loc = null;
		BufferedReader br = new BufferedReader(new FileReader(oratab));

		try {
			while (br.ready() && loc == null) {
				String line = br.readLine();
				if (line != null) {
					if (line.indexOf("#") < 0) {
						int idx = line.indexOf(":");
						if (idx >= 0) {
							StringTokenizer st = new StringTokenizer(line, ":");
							st.nextToken(); // discard instance name
							loc = st.nextToken();

						}
					}
				}
			}
		} finally {
			br.close();
		}
		return loc;
	}

	/**
	 * Takes the inventory_loc value and keeps its components before "oraInventory". For
	 * "/u01/app/oraInventory" the base is "/u01/app". It then finds unix.rgs under that base and
	 * drops the file and its parent directory. For "/u01/app/ora/9.2/install/unix.rgs" it returns
	 * "/u01/app/ora/9.2". It returns null when there is no inventory_loc line or no unix.rgs.
	 */
	private String getLocationOrainstLoc()
		throws FileNotFoundException, IOException
	{
		String loc = null;
		BufferedReader br = new BufferedReader(new FileReader(oratab));

		String baseLoc = null;
		try {
			while (br.ready() && baseLoc == null) {
				String line = br.readLine();
				if (line == null) {
					break;
				}

				if (line.indexOf("inventory_loc") >= 0) {
					int idx = line.indexOf("=");
					if (idx >= 0) {
						String invLoc = line.substring(idx+1).trim();
						StringTokenizer st = new StringTokenizer(invLoc, File.separator);
						// Giving baseLoc a value ends the outer loop, so only the first
						// inventory_loc line with "=" is used.
						baseLoc = "";
						while (st.hasMoreTokens()) {
							String tok = st.nextToken();
							if (tok.equals("oraInventory")) {
								break;
							} else {
								baseLoc += File.separator + tok;
							}
						}
					}

				}
			}
		} finally {
			br.close();
		}

		if (baseLoc != null) {
			File rgs = FSUtils.searchFile(new File(baseLoc), "unix.rgs");
			if (rgs != null) {
				StringTokenizer st = new StringTokenizer(rgs.getAbsolutePath(), File.separator);
				// discard last 2 tokens: unix.rgs and its parent directory
				int numToks = st.countTokens();
				// A path with fewer than two components leaves numToks at or below zero, and the
				// result is "".
				numToks -= 2;
				loc = "";
				while (numToks-- > 0) {
					if (st.hasMoreTokens()) {
						loc += File.separator + st.nextToken();
					}
				}
			}
		}
		return loc;
	}
}
