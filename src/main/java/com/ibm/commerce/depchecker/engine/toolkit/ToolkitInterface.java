package com.ibm.commerce.depchecker.engine.toolkit;

import java.util.Enumeration;

/**
 * The services of an installer toolkit that the tools use
 */
public interface ToolkitInterface
{
	void registrySetRoot(String root);

	Object registryGetValue(String path);

	Enumeration registryGetChildren(String key);

	boolean registryKeyExists(String key);
}
