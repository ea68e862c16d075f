/*
 * Compares the installed version, read from the "updates" resource bundle, with the version named
 * by a remote pointer. When they differ it downloads the new setup and its companion files into
 * the temp directory. run drives the check: it builds a DownloadUpdate, calls DownloadFiles, then
 * opens a LicenseFrame with the license text and this instance. StartUpdate then takes the Windows
 * path or the Mac path. The Windows path starts a copied monitor program and asks a local service
 * to apply Download. The Mac path runs an updater inside the app bundle and watches its output.
 * Both paths use the Download and WebSetupMinusExtension values that run fills.
 */
package util;

import data.Prefs;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import ui.LicenseFrame;

public class CheckForUpdate extends JFrame implements Runnable
{
	String CurrentVersionURL;
	String InstalledVersion;
	String Download;
	JFrame ParentFrame;
	boolean AutomaticEnabled;
	/**
	 * Defaults to true, so the no-argument constructor used by main checks even when automatic
	 * updates are off.
	 */
	boolean ManualCheck = true;
	String WebSetupMinusExtension;

	final String UMFileName = "UpdateMonitor.exe";

	/**
	 * Copies each line of a stream to standard output on its own thread. It drains the updater's
	 * error stream while the main thread reads standard output.
	 */
	class StreamReader extends Thread
	{
		private final BufferedReader br;

		public StreamReader(InputStream is)
		{
			br = new BufferedReader(new InputStreamReader(is));
		}

		@Override
		public void run()
		{
			try
			{
				String line;
				while((line=br.readLine())!=null)
					System.out.println(line);
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	public CheckForUpdate() {
		// A missing bundle throws here, outside the try, and escapes the constructor. A missing
		// key or a preference failure is caught, logged and shown in a dialog, leaving the fields
		// null or false. On macOS the "/windows/" segment of the URL becomes "/mac/".
		ResourceBundle res = ResourceBundle.getBundle("updates");
		try {
			InstalledVersion = res.getString("InstalledVersion");
			CurrentVersionURL = res.getString("CurrentVersionURL");
			if(System.getProperty("os.name").equals("Mac OS X"))
				CurrentVersionURL = CurrentVersionURL.replace("/windows/", "/mac/");
			AutomaticEnabled = Prefs.getPrefs().isAutomaticUpdate();
		}
		catch ( Exception ex ) {
			ex.printStackTrace();
			System.err.println(ex.getMessage());
			System.err.println("InstalledVersion: " + InstalledVersion);
			System.err.println("CurrentVersionURL: " + CurrentVersionURL);
			// ParentFrame is still null here even through the two-argument constructor, because
			// this() runs before the frame is assigned.
			JOptionPane.showMessageDialog(ParentFrame,"Check for update failed. Update could not connect to the internet or may be improperly configured.",
				"Update failed",JOptionPane.INFORMATION_MESSAGE);
			}
	}

	public CheckForUpdate(JFrame aFrame, boolean aManualCheck) {
		this();
		ParentFrame = aFrame;
		ManualCheck = aManualCheck;
	}

	boolean DownloadFiles(DownloadUpdate aDU)
	{
		try
		{
			// Only case-insensitive equality counts as up to date; any other web version goes on
			// to download.
			if(aDU.WebVersion.compareToIgnoreCase(InstalledVersion)==0)
			{
				System.out.println("Latest version installed.");
				if(ManualCheck)
					JOptionPane.showMessageDialog(ParentFrame,"Your T.O.V.A. is up-to-date. No update is required.","Version Confirmed",JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
			// DownloadFile returns the local path, or an empty string when the user declines or a
			// transfer fails. An empty result for the setup, signature, license or readme file
			// stops the update, and the || chain fetches no further files after one fails.
			Download = aDU.DownloadFile("");
			System.out.println("\'" + Download + "\' download.");
			if(Download.length()==0 || aDU.DownloadFile(".sig").length()==0 ||
				aDU.DownloadFile("-license.txt").length()==0 ||
				aDU.DownloadFile("-readme.txt").length()==0)
			{
				System.out.println("File downloaded with no size. Download aborted.");
				return false;
			}
		}
		catch( Exception e )
		{
			System.out.println("Downloading failed - \'" + e.getMessage() + "\'.");
			return false;
		}
		return true;
	}

	String DownloadTextFile(URL u) throws IOException {
		Reader in = new InputStreamReader(u.openStream());
		char[] data = new char[8192];
		String s = new String();

		int n = 0;
		while ( (n = in.read( data )) > 0 )
			s += (new String( data, 0, n ));
		in.close();
		System.out.println();
		return s;
	}

	/**
	 * Like DownloadTextFile, it reads everything with the default charset until read returns -1.
	 * run uses it for the license at Download plus "-license.txt".
	 */
	String ReadTextFile(String aFile) throws IOException
	{
		Reader in = new InputStreamReader(new BufferedInputStream( new FileInputStream( aFile )));
		char[] data = new char[8192];
		String s = new String();

		int n = 0;
		while ( (n = in.read( data )) > 0 )
			s += (new String( data, 0, n ));
		in.close();
		return s;
	}

	void CopyFile(String aDestFile, String aSrcFile) throws IOException {
		FileInputStream in = new FileInputStream(new File(aSrcFile));
		FileOutputStream out = new FileOutputStream(new File(aDestFile));
		final int blockSize = 8192;
		byte[] data = new byte[blockSize];

		int n = 0;
		while ( (n = in.read( data )) > 0 )
			out.write( data, 0, n );
		in.close();
		out.close();
	}

	private String CopyMonitorWindows() throws IOException {
		String sourceFile;
		// Turns the code source's URL path into a Windows folder. For "/C:/My%20App/app.jar" it
		// drops the leading slash, decodes %20 and flips the slashes to give "C:\My App\app.jar";
		// the next line keeps "C:\My App\". Only %20 is decoded.
		sourceFile = getClass().getProtectionDomain().getCodeSource().getLocation().getPath().substring(1).replaceAll("%20", " ").replace('/', '\\');
		sourceFile = sourceFile.substring(0, sourceFile.lastIndexOf("\\")+1);
		System.out.println("Source Path - \'" + sourceFile);
		sourceFile += UMFileName;
		String tempdir = System.getProperty("java.io.tmpdir");
		if ( ! tempdir.endsWith("\\") )
			tempdir += System.getProperty("file.separator");
		String destFile = tempdir + UMFileName;
		System.out.println("Copying Update Monitor - \'" + sourceFile + "\', \'" + destFile + "\'");
		CopyFile(destFile,sourceFile);
		return destFile;
	}

	private void StartUpdateWindows()
	{
		Process theProcess = null;
		String im;
		try {
			// The monitor is copied to the temp directory and started from there with
			// WebSetupMinusExtension as its argument. A failure to copy or start it stops here,
			// before the service is contacted.
			im = CopyMonitorWindows();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(ParentFrame,"Could not copy Update Monitor.\n" + e.getMessage(),"Update Failed",JOptionPane.ERROR_MESSAGE);
			System.err.println( "Error on exec() method - " + e.getMessage() );
			e.printStackTrace();
			return;
		}
		try {
			String[] args = { im,
				WebSetupMinusExtension };
			System.out.println("Running \'" + im + " " + WebSetupMinusExtension + "\'");
			theProcess = Runtime.getRuntime().exec(args);
		}
		catch ( IOException e ) {
			JOptionPane.showMessageDialog(ParentFrame,"Error on exec() method - " + im + ", " + WebSetupMinusExtension + "\n" + e.getMessage(),"Update Failed",JOptionPane.ERROR_MESSAGE);
			System.err.println( "Error on exec() method - " + e.getMessage() );
			e.printStackTrace();
			return;
		}

		//Hand the downloaded update over to the local service
		String response;
		ServiceConnect aService = new ServiceConnect();
		// The command is "UPDATE" directly followed by the setup's local path, and only the reply
		// "DONE" counts as success. Any other reply, including an error text from ServiceConnect,
		// stops the monitor and deletes its temp copy.
		response = aService.SendCommand("UPDATE"+Download);
		if(response.compareTo("DONE")==0)
		{
			System.out.println("\'UPDATE\' worked.");
			if(ParentFrame != null)
			{
				System.out.println("Exiting the UI...");
				ParentFrame.dispose();
			}
		}
		else
		{
			if(theProcess != null)
				theProcess.destroy();
			File thisFile = new File(im);
			if(thisFile.exists())
				new File(im).delete();
			JOptionPane.showMessageDialog(ParentFrame,"T.O.V.A. update failed:\n." + response,"Update Failed",JOptionPane.ERROR_MESSAGE);
			System.out.println("\'UPDATE\' failed.");
		}
	}

	private void StartUpdateMac()
	{
		String installDir = "/Applications/TOVA";
		String appName = "TOVA.app";
		String updater  = installDir + "/" + appName + "/Contents/MacOS/updater";
		String line;
		System.out.println("Updating: " + updater);
		System.out.println("From: " + Download);

		try {
			String [] args = {
				updater,
				Download, appName, installDir };
			System.out.println("Running \'" + updater + " " + Download + " " + appName + " " + installDir + "\'");
			Process theProcess = Runtime.getRuntime().exec(args);

			//read the response from the process, waiting for an update complete, or error.
			BufferedReader updateProgress = new BufferedReader(new InputStreamReader(theProcess.getInputStream()));
			StreamReader er = new StreamReader(theProcess.getErrorStream());
			er.start();
			// A line starting "Error." shows the text after "Error. " and stops reading. A line
			// starting "Finished." offers a restart, which loads the bundle's launchd plist and
			// exits. If output ends without either line, nothing is shown.
			while((line=updateProgress.readLine())!=null)
			{
				System.out.println(line);
				if(line.startsWith("Error."))
				{
					JOptionPane.showConfirmDialog(ParentFrame, "Update failed: " + line.substring("Error. ".length()) + 
						" Please double-click on " + Download + " to update manually.",
						"Update Failed",JOptionPane.YES_NO_OPTION);
					break;
				}
				if(line.startsWith("Finished."))
				{
					String[] loadargs = {"launchctl","load",
						installDir + "/" + appName + "/Contents/Resources/com.example.RestartTOVA.plist"};
					if(JOptionPane.showConfirmDialog(ParentFrame, "Update succeeded. Close and restart the application?",
						"Update Succeeded",JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
					{
						Runtime.getRuntime().exec(loadargs);
						System.exit(0);
					}
				   break;
				}
			}
		}
		catch ( Exception e ) {
			JOptionPane.showMessageDialog(ParentFrame,"Error on exec() method - " + updater + "\n" + Download + "\n" + e.getMessage(),"Update Failed",JOptionPane.ERROR_MESSAGE);
			System.err.println( "Error on exec() method - " + e.getMessage() );
			e.printStackTrace();
			return;
		}
	}

	public void StartUpdate()
	{
		// Only names starting "Windows" and exactly "Mac OS X" are handled; on other systems
		// nothing happens.
		String sys = System.getProperty("os.name");
		if(sys.startsWith("Windows"))
			StartUpdateWindows();
		else if(sys.equals("Mac OS X"))
			StartUpdateMac();
	}

	public void run() {
		// An automatic check with the preference off does nothing; a manual check proceeds.
		if(ManualCheck==false && AutomaticEnabled==false)
		{
			return;
		}
		DownloadUpdate du;
		try
		{
			du = new DownloadUpdate(CurrentVersionURL,ParentFrame);
			WebSetupMinusExtension = du.WebSetupMinusExtension;
		}
		catch(Exception e)
		{
			System.out.println("Download failed" + e.getMessage());
			return;
		}
		System.out.println("This - \'" + WebSetupMinusExtension + "\'");
		System.out.println("This - \'" + du.WebVersion + "\'");

		if(!DownloadFiles(du))
			return;

		try {
			String licenseText = ReadTextFile(Download + "-license.txt");
			// Nothing in run calls StartUpdate; installation begins only if something else calls
			// it on this instance.
			new LicenseFrame(licenseText, this, du.WebVersion);
		}
		catch(Exception e)
		{
			System.err.println("Error on exec() method");
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		Runnable theJob = new CheckForUpdate();
		Thread t = new Thread(theJob);
		t.start();
	}
}
