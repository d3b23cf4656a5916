/*
 * Runs the dependency checker on the control file named by the first argument and prints, for each
 * product, its properties and its rule exceptions. Registry lookups go through a registry service
 * built from the optional second argument, and it must be set before the check because
 * ISMPToolkitInterface keeps it statically. Trace messages pass from the Tracer to the
 * TraceController, whose own thread hands them to a FileTracer that appends timestamped lines to
 * DepCheckRun.trace.
 */
import com.ibm.commerce.depchecker.engine.CheckResults;
import com.ibm.commerce.depchecker.engine.DepCheck;
import com.ibm.commerce.depchecker.engine.toolkit.ISMPToolkitInterface;
import com.ibm.commerce.depchecker.trace.FileTracer;
import com.ibm.commerce.depchecker.trace.PayManagerFormatter;
import com.ibm.commerce.depchecker.trace.TraceController;
import com.ibm.commerce.depchecker.trace.Tracer;
import com.installshield.wizard.platform.win32.Win32RegistryService;

import java.io.FileInputStream;

/**
 * Uses the dependency checker as a library: CONTROLFILE [REGFILE]. The trace goes to DepCheckRun.trace.
 */
public class DepCheckRun
{
	public static void main(String[] args) throws Exception
	{
		ISMPToolkitInterface.setRegistryService(new Win32RegistryService(args.length > 1 ? args[1] : null));
		TraceController controller = new TraceController();
		controller.registerListener(new FileTracer("DepCheckRun.trace", new PayManagerFormatter()));
		// The controller thread has to be running before the check starts, or the queued trace
		// messages are never written.
		new Thread(controller).start();
		try {
			DepCheck checker = new DepCheck(new FileInputStream(args[0]), new Tracer(controller),
				"com.ibm.commerce.depchecker.engine.toolkit.ISMPToolkitInterface");
			CheckResults results = checker.check();
			String[] products = results.getProducts();
			for (int i = 0; i < products.length; i++) {
				System.out.println("[" + products[i] + "]");
				// This prints null for a product whose installed rule did not give "true".
				System.out.println("  properties: " + results.getProductProperties(products[i]));
				System.out.println("  exceptions: " + results.getProductExceptions(products[i]));
			}
		} finally {
			// Terminating in finally still lets the controller thread write every queued message
			// before it exits, even when the check throws.
			controller.terminateTracing();
		}
	}
}
