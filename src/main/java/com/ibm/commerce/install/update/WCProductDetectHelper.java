package com.ibm.commerce.install.update;

import com.ibm.commerce.depchecker.engine.CheckResults;
import com.ibm.commerce.depchecker.engine.DepCheck;
import com.ibm.commerce.depchecker.engine.DepCheckException;
import com.ibm.commerce.depchecker.engine.toolkit.ISMPToolkitInterface;
import com.ibm.commerce.depchecker.trace.FileTracer;
import com.ibm.commerce.depchecker.trace.PayManagerFormatter;
import com.ibm.commerce.depchecker.trace.TraceController;
import com.ibm.commerce.depchecker.trace.Tracer;
import com.ibm.websphere.update.ismp.ptf.actions.ProductDetectHelper;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.security.SecurityService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Adapter that uses the depchecker to detect installed products on the system.
 */

public class WCProductDetectHelper implements ProductDetectHelper {
	
	InputStream controlFile = null;
	//Tracer
	private static TraceController d_traceController = null;
	private static Tracer d_tracer = null;
	
	/**
	 * These are static and shared by all instances. checkSystem fills them and never clears them,
	 * and getBaseProduct reads them, so checkSystem must run first.
	 */
	private static Hashtable results = new Hashtable();
	private static Hashtable exceptions = new Hashtable();
	
	/**
	 * Maps "IBM " plus the edition to its install location for TIO and TPM. A missing edition
	 * falls back to the default name. For example, TIO without "edition" gives key "IBM Tivoli
	 * Intelligent Orchestrator". The result is null when neither product was detected.
	 */
	public HashMap getBaseProduct() {
		HashMap baseProduct = new HashMap();
		Properties tioResults = (Properties) results.get("TIO");
		Properties tpmResults = (Properties) results.get("TPM"); 
		// need to check if the product exists
		if (tioResults != null) 
		{ 
			String installLocation = tioResults.getProperty("location");
			String prodName = tioResults.getProperty("edition","Tivoli Intelligent Orchestrator");
			String productFinalName = "IBM "+prodName;
			System.out.println("Installed Edition: " + prodName);
			System.out.println("\nProduct: " + productFinalName);
			System.out.println("Install Location: " + installLocation);
	        System.out.println("Hash Map Size before: " + baseProduct.size());
	        baseProduct.put(productFinalName, installLocation);
	        System.out.println("Hashmap values: "+ baseProduct.values());
	        System.out.println("Hash Map Size after: " + baseProduct.size()+"\n");
	        
		} 
		if (tpmResults != null) 
		{
			String installLocation = tpmResults.getProperty("location");
			String prodName = tpmResults.getProperty("edition","Tivoli Provisioning Manager");
			String productFinalName = "IBM "+prodName;

	        System.out.println("Installed Edition: " + prodName);
	        System.out.println("\nProduct: " + productFinalName);
	        System.out.println("Install Location: " + installLocation);

	        System.out.println("Hash Map Size before: " + baseProduct.size());
	        // If both products report the same edition, this put replaces the TIO entry.
	        baseProduct.put(productFinalName, installLocation);
	        System.out.println("Hashmap values: "+ baseProduct.values());
	        System.out.println("Hash Map Size after: " + baseProduct.size()+"\n");
		}
		if (tioResults == null && tpmResults == null) {baseProduct=null;}
		return baseProduct;
	}

	/**
	 * This method, getClientProduct and getPMEProduct always return null.
	 */
	public HashMap getNDProduct() {
		return null;
	}
	
	public HashMap getClientProduct() {
		return null;
	}
	
	public HashMap getPMEProduct() {
		return null;
	}
	
	/*init tracing*/
	private void initializeTracing() {
		// Create and start a trace controller when none is running
		if (d_traceController == null)
		{ 
			// we reference and start the trace controller 
			d_traceController = new TraceController();
			// The check ends the controller and its thread, so they are created once per check. A new
			// FileTracer is registered on every call.
			d_tracer = new Tracer(d_traceController);
			Thread controller = new Thread(d_traceController);
			controller.start();
		}
				
		
		int i = 0; 
	    // Use a file for tracing
		
	    String fileStub = System.getProperty("java.io.tmpdir")+File.separator+"depcheckWizard";
	    String fileName = fileStub+"_"+i+".trace";
	    File file = new File(fileName);
	    // Takes the first unused index. For example, if depcheckWizard_0.trace exists,
	    // depcheckWizard_1.trace is used.
	    while( file.exists() )
	    {
	        i++;
	        fileName = fileStub+"_"+i+".trace";
	        file = new File(fileName);
	    }
	    String theFileName=file.getAbsolutePath();
				
		System.out.println("trace file is"+theFileName);
				
		d_traceController.registerListener(new FileTracer(theFileName, new PayManagerFormatter()));
	}
	
	public void checkSystem() {
		initializeTracing();
		
		String toolkitName="com.ibm.commerce.depchecker.engine.toolkit.ISMPToolkitInterface";
		
		//access the control file
		try {
			// Loaded through the system class loader. On failure only a message is printed, and
			// controlFile stays null when passed to DepCheck.
			controlFile = ClassLoader.getSystemResource("pdinstall.ini").openStream();
		} catch (Exception e){
			System.out.println("Couldn't get control file from jar: "+e);
		}
		
		DepCheck checker = null;
		CheckResults resultsO = null;
		Tracer tracer = new Tracer(d_traceController);

		try
		{
			checker = new DepCheck(controlFile,tracer,toolkitName);
			resultsO = checker.check();
		}
		catch(DepCheckException e)
		{
			Throwable t =e;
			// Reports the wrapped cause's message when there is one. The rethrow is unchecked, so
			// callers are not forced to handle it.
			if(e.isWrappedException())
			{
				t=e.getWrappedException();
			}
			throw new RuntimeException("DepcheckException: "+ t.getMessage());
		}
		finally
		{
			terminateTracing();
		}
		  		
		String[] products = resultsO.getProducts();
		for (int i = 0; i < products.length; i++)
		{
			String product = products[i];
			System.out.println(product+"\n");
			Properties productProperties = resultsO.getProductProperties(product);
			System.out.println(productProperties);
			Hashtable productExceptions = resultsO.getProductExceptions(product);
			// Products without properties are left out of results, so getBaseProduct treats them
			// as not installed.
			if (productProperties != null) {results.put(product, productProperties);}
			if (productExceptions != null) {exceptions.put(product, productExceptions);}
		}
	}
	
	/*terminate tracing*/
	private void terminateTracing() {
		d_traceController.terminateTracing();	
		d_traceController = null;
	}
	
	/*
	 * setters for the win32registry, file service, security service, and system util service
	 */
	public void setWin32RegistryService(Win32RegistryService winReg)
	{
		// A null service is ignored rather than passed to the toolkit interface. The other setters
		// do the same.
		if(winReg != null)
		{
			ISMPToolkitInterface.setRegistryService(winReg);
		}
	}
	
	
	  
	/**
	 * Passes the file service to the toolkit interface.
	 * @param s The service to set within the toolkit interface.
	 */
	public void setFileService(FileService s) {
		if ( s != null ) {
			ISMPToolkitInterface.setFileService(s);
		}
	}

	/**
	 * Passes the security service to the toolkit interface.
	 * @param s The service to set within the toolkit interface.
	 */
	public void setSecurityService(SecurityService s) {
		if ( s != null ) {
			ISMPToolkitInterface.setSecurityService(s);
		}
	}

	/**
	 * Passes the system util service to the toolkit interface.
	 * @param s The service to set within the toolkit interface.
	 */
	public void setSystemService(SystemUtilService s) {
		if ( s != null ) {
			ISMPToolkitInterface.setSystemService(s);
		}
	}

}
