package com.ibm.commerce.depchecker.engine;

import com.ibm.commerce.depchecker.engine.toolkit.ToolkitInterface;
import com.ibm.commerce.depchecker.tools.ToolInterface;
import com.ibm.commerce.depchecker.trace.Tracer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks the system for the products of a control file. In the control file, lines starting with
 * "#" and blank lines are skipped, "[NAME]" starts the section of product NAME, and "key=value"
 * lines are its rules. A value "Tool.method(arg, ...)" calls that method of the class Tool in the
 * tools package, with "${name}" in the arguments replaced by the system property name; any other
 * value is taken as it is. A product is installed when its rule "installed" gives "true", and only
 * then are its other rules evaluated.
 */
public class DepCheck
{
	private static final String TOOLS_PACKAGE = "com.ibm.commerce.depchecker.tools.";

	private static final Pattern CALL = Pattern.compile("(\\w+)\\.(\\w+)\\((.*)\\)");

	private static final Pattern PROPERTY = Pattern.compile("\\$\\{([^}]*)\\}");

	private Tracer tracer;

	private ToolkitInterface toolkit;

	/** product names, in file order */
	private Vector products = new Vector();

	/** product name to a Vector of its rules, each a String[] {key, value} */
	private Hashtable rules = new Hashtable();

	public DepCheck(InputStream controlFile, Tracer tracer, String toolkitName)
		throws DepCheckException
	{
		this.tracer = tracer;
		if (controlFile == null) {
			throw new DepCheckException("No control file");
		}
		try {
			toolkit = (ToolkitInterface) Class.forName(toolkitName).newInstance();
			readControlFile(new BufferedReader(new InputStreamReader(controlFile)));
		} catch (DepCheckException e) {
			throw e;
		} catch (Exception e) {
			throw new DepCheckException(e);
		}
	}

	private void readControlFile(BufferedReader br)
		throws IOException, DepCheckException
	{
		Vector productRules = null;
		String line;
		while ((line = br.readLine()) != null) {
			line = line.trim();
			int idx = line.indexOf('=');
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			} else if (line.startsWith("[") && line.endsWith("]")) {
				String product = line.substring(1, line.length() - 1).trim();
				products.addElement(product);
				productRules = new Vector();
				rules.put(product, productRules);
			} else if (idx > 0 && productRules != null) {
				productRules.addElement(new String[] {line.substring(0, idx).trim(), line.substring(idx + 1).trim()});
			} else {
				throw new DepCheckException("Not a comment, section or rule: " + line);
			}
		}
		br.close();
	}

	/**
	 * Evaluates the rules of each product. A rule that throws sets no property and is kept in the
	 * product's exceptions under its key.
	 */
	public CheckResults check() {
		CheckResults results = new CheckResults();
		for (int i = 0; i < products.size(); i++) {
			String product = (String) products.elementAt(i);
			Vector productRules = (Vector) rules.get(product);
			Properties properties = new Properties();
			Hashtable exceptions = new Hashtable();
			for (int j = 0; j < productRules.size(); j++) {
				String[] rule = (String[]) productRules.elementAt(j);
				if (rule[0].equals("installed")) {
					evaluate(product, rule, properties, exceptions);
				}
			}
			boolean installed = "true".equals(properties.getProperty("installed"));
			for (int j = 0; installed && j < productRules.size(); j++) {
				String[] rule = (String[]) productRules.elementAt(j);
				if (! rule[0].equals("installed")) {
					evaluate(product, rule, properties, exceptions);
				}
			}
			results.addProduct(product, installed ? properties : null, exceptions);
		}
		return results;
	}

	private void evaluate(String product, String[] rule, Properties properties, Hashtable exceptions) {
		tracer.trace("[" + product + "] " + rule[0] + "=" + rule[1]);
		try {
			String value = evaluate(rule[1]);
			tracer.trace("[" + product + "] " + rule[0] + " gives " + value);
			if (value != null && value.length() > 0) {
				properties.setProperty(rule[0], value);
			}
		} catch (Exception e) {
			Throwable t = e instanceof InvocationTargetException ? e.getCause() : e;
			tracer.trace("[" + product + "] " + rule[0] + " threw " + t);
			exceptions.put(rule[0], t);
		}
	}

	private String evaluate(String value)
		throws Exception
	{
		Matcher call = CALL.matcher(value);
		if (! call.matches()) {
			return value;
		}
		String[] args = call.group(3).trim().length() == 0 ? new String[0] : call.group(3).split(",", -1);
		for (int i = 0; i < args.length; i++) {
			Matcher property = PROPERTY.matcher(args[i].trim());
			StringBuffer arg = new StringBuffer();
			while (property.find()) {
				property.appendReplacement(arg, Matcher.quoteReplacement(System.getProperty(property.group(1), "")));
			}
			property.appendTail(arg);
			args[i] = arg.toString();
		}
		Class[] types = new Class[args.length];
		Arrays.fill(types, String.class);
		Class tool = Class.forName(TOOLS_PACKAGE + call.group(1));
		Method method = tool.getMethod(call.group(2), types);
		Object target = null;
		// a tool that takes the toolkit gets it before any call, static ones included
		if (! Modifier.isStatic(method.getModifiers()) || ToolInterface.class.isAssignableFrom(tool)) {
			target = tool.newInstance();
		}
		if (target instanceof ToolInterface) {
			((ToolInterface) target).setToolkit(toolkit);
		}
		Object result = method.invoke(target, (Object[]) args);
		return result == null ? null : result.toString();
	}
}
