package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * An internal class for the Unix/Linux CPP functions
 *
 *
 */
class CPPUnix {

	/**
	 * Gets available Drives.
	 */
	private static Vector driveList = null;

	/**
	 * Synchronized so the cache is built once. The last token of each df line is the mount, with a
	 * separator appended, e.g. "/home" becomes "/home/". Lines with a single token are skipped.
	 */
	public static synchronized Vector getDrives() {
		if (driveList == null) {
			driveList = new Vector();
			RunExec Exec = new RunExec();
			String r = Exec.execGetOutput("df -k");
			StringReader fr = new StringReader(r);
			String drive = null;
			try {
				BufferedReader br = new BufferedReader(fr);
				String s;
				boolean firstline = true;

				while (br.ready() && (s = br.readLine()) != null) {
					// first line is headers
					if (firstline) {
						firstline = false;	
						continue;
					} 
					drive = null;
					String slash = System.getProperty("file.separator");
					// split line on white spaces to get drive location
					int tokCount = 0;
					StringTokenizer st = new StringTokenizer(s);
					while (st.hasMoreTokens()) {
						drive = st.nextToken();
						tokCount++;
					}
					if (tokCount != 1) {
						// make sure drive ends with a file separator
						if (!drive.endsWith(slash))
							drive = drive + slash;
						
						DriveObject dob = new DriveObject(drive);
						driveList.add(dob);
					}
				}
				fr.close();
			} catch (Exception e) {
			}
		}
		return driveList;
	}

	/**
	 * Gets the amount of available disk space on the specified drive
	 */
	public static double getDiskFreeSpace(String rootPath) {
		// Trims a trailing separator, and an empty path becomes the separator. Uses the fourth
		// token of each data line, or the third after a line of fewer tokens (a device name that
		// df wrapped onto its own line), and the last such line wins. A non-numeric token throws,
		// which is caught, and the value found so far is returned.
		double space = 0.0D;

		String rootPathM1 = rootPath;
		if ((rootPath.length() > 1) && (rootPath.endsWith(File.separator))) {
			rootPathM1 = rootPath.substring(0, rootPath.length() - 1);
		} else
			if (rootPathM1.length() == 0)
				rootPathM1 = System.getProperty("file.separator");

		RunExec Exec = new RunExec();
		String r = Exec.execGetOutput("df -k " + rootPathM1);
		StringReader fr = new StringReader(r);
		String s;
		try {
			BufferedReader br = new BufferedReader(fr);
			boolean firstline = true;
			boolean brokenLine = false; //line wrapped - less space in first column
			while (br.ready() && (s = br.readLine()) != null) {
				if (firstline) {
					firstline = false;
					continue;	
				} 		
				String token = "0";
				StringTokenizer st = new StringTokenizer(s, " ");
				int tokCount = 4;
				if(brokenLine){
					tokCount--;
					brokenLine = false;
				}
				while (st.hasMoreTokens() && (tokCount > 0)) {
					token = st.nextToken();
					tokCount--;
				}
				if (tokCount == 0) {
					Long ds = new Long(token);
					// Kilobytes to bytes, e.g. 100 becomes 102400.
					space = ds.doubleValue() * 1024; //df -k reports in kbyte
				} else {
					brokenLine = true;
				}
			}
			fr.close();
		} catch (Exception e) {
		}
		return space;
	}
}
