package com.ibm.commerce.depchecker.tools;

import com.ibm.commerce.depchecker.engine.toolkit.ToolkitInterface;

/**
 * Base of the tools that work through a toolkit. The toolkit is static, so one handed to any
 * instance serves the static methods of every tool.
 */
public abstract class AbstractTool implements ToolInterface
{
	protected static ToolkitInterface toolkit = null;

	public void setToolkit(ToolkitInterface toolkit) {
		AbstractTool.toolkit = toolkit;
	}
}
