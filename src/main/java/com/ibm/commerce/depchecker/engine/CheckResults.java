package com.ibm.commerce.depchecker.engine;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The products of a control file with the properties and exceptions that their rules gave
 */
public class CheckResults
{
	private Vector products = new Vector();

	private Hashtable properties = new Hashtable();

	private Hashtable exceptions = new Hashtable();

	void addProduct(String product, Properties productProperties, Hashtable productExceptions) {
		products.addElement(product);
		if (productProperties != null) {
			properties.put(product, productProperties);
		}
		if (! productExceptions.isEmpty()) {
			exceptions.put(product, productExceptions);
		}
	}

	/**
	 * @return the products, in control file order
	 */
	public String[] getProducts() {
		String[] result = new String[products.size()];
		products.copyInto(result);
		return result;
	}

	/**
	 * @return the properties of an installed product, null for one that is not installed
	 */
	public Properties getProductProperties(String product) {
		return (Properties) properties.get(product);
	}

	/**
	 * @return the rule keys of the product mapped to the exceptions they threw, null when none did
	 */
	public Hashtable getProductExceptions(String product) {
		return (Hashtable) exceptions.get(product);
	}
}
