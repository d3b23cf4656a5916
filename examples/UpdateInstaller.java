/*
 * Chooses a mode from its arguments. With "detect" it asks WCProductDetectHelper for the base
 * products, using a registry service built from the optional second argument. With exactly three
 * arguments it runs WCExtendedUpdate.process and prints the return code and the error text. Any
 * other input prints the usage line.
 */
import com.ibm.commerce.install.update.WCExtendedUpdate;
import com.ibm.commerce.install.update.WCProductDetectHelper;
import com.ibm.websphere.update.delta.POProcessor;
import com.installshield.wizard.platform.win32.Win32RegistryService;

import java.util.Vector;

/**
 * Plays the update installer that loads the plug-ins:
 *   backup ROOT INPUTFILE | update ROOT INPUTFILE | detect [REGFILE]
 */
public class UpdateInstaller
{
    public static void main(String[] argv) throws Exception
    {
        if (argv.length > 0 && argv[0].equals("detect")) {
            WCProductDetectHelper helper = new WCProductDetectHelper();
            helper.setWin32RegistryService(new Win32RegistryService(argv.length > 1 ? argv[1] : null));
            helper.checkSystem();
            System.out.println("base products: " + helper.getBaseProduct());
        } else if (argv.length == 3) {
            // The mode (backup or update) goes first and the input file second; the root directory
            // is passed to process separately.
            Vector args = new Vector();
            args.addElement(argv[0]);
            args.addElement(argv[2]);
            StringBuffer out = new StringBuffer();
            StringBuffer err = new StringBuffer();
            // argv[1] is the root directory, and err collects the error text that is printed
            // below.
            int rc = new WCExtendedUpdate().process(argv[1], new String[0], new POProcessor(), out, err, false, args);
            System.out.println("return code: " + rc);
            System.out.println("error: " + err);
        } else {
            System.out.println("usage: backup ROOT INPUTFILE | update ROOT INPUTFILE | detect [REGFILE]");
        }
    }
}
