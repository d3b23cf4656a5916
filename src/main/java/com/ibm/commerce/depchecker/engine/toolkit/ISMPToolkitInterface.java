package com.ibm.commerce.depchecker.engine.toolkit;

import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.security.SecurityService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.util.Enumeration;

/**
 * Toolkit that works through the services of the installer framework. The services are static:
 * the installer hands them over once, and the check engine creates this class by name.
 */
public class ISMPToolkitInterface implements ToolkitInterface
{
	private static Win32RegistryService registryService = null;

	private static FileService fileService = null;

	private static SecurityService securityService = null;

	private static SystemUtilService systemService = null;

	private String root = "HKEY_LOCAL_MACHINE";

	public static void setRegistryService(Win32RegistryService s) {
		registryService = s;
	}

	public static void setFileService(FileService s) {
		fileService = s;
	}

	public static void setSecurityService(SecurityService s) {
		securityService = s;
	}

	public static void setSystemService(SystemUtilService s) {
		systemService = s;
	}

	public void registrySetRoot(String root) {
		this.root = root;
	}

	/**
	 * The last part of path names a string value of its parent key.
	 * @return the value, or null when there is none
	 */
	public Object registryGetValue(String path) {
		int idx = path.lastIndexOf('\\');
		if (idx < 0) {
			return null;
		}
		return registryService.getStringValue(fullKey(path.substring(0, idx)), path.substring(idx + 1));
	}

	/**
	 * @return the names of the key's subkeys
	 */
	public Enumeration registryGetChildren(String key) {
		return registryService.getSubkeyNames(fullKey(key)).elements();
	}

	public boolean registryKeyExists(String key) {
		return registryService.keyExists(fullKey(key));
	}

	/**
	 * Puts the root before key and drops a trailing separator.
	 */
	private String fullKey(String key) {
		if (key.endsWith("\\")) {
			key = key.substring(0, key.length() - 1);
		}
		return root + "\\" + key;
	}
}
