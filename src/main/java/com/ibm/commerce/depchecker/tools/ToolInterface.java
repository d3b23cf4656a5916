/*
 * Interface for tools that take a toolkit object: its only method, setToolkit, passes an
 * implementing tool the ToolkitInterface instance it receives.
 */
package com.ibm.commerce.depchecker.tools;

import com.ibm.commerce.depchecker.engine.toolkit.ToolkitInterface;

public interface ToolInterface
{
	public static final String COPYRIGHT = " Licensed Materials - Property of Example Vendor (c) Copyright Example Vendor 1997, 2003.  All Rights Reserved.   US Government Users Restricted Rights - Use, duplication or  disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	void setToolkit(ToolkitInterface toolkit);
}
