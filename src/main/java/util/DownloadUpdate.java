/*
 * Reads a pointer URL whose body holds the real setup URL, and derives the version from the
 * setup's file name. It downloads the setup, or a file named by appending an extension to its URL,
 * into the temp directory. A Yes/No prompt appears before the first real transfer, and later calls
 * reuse that answer. Files already present in the temp directory are reused without downloading.
 */
package util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitorInputStream;

public class DownloadUpdate
{
	String Prompt;
	String PromptTitle;
	URL SourceURL;
	JFrame ParentFrame;
	String WebVersion;
	String WebSetupMinusExtension;
	boolean DownloadAllowed = false;

	public DownloadUpdate(String aURLText, JFrame aFrame)  throws IOException
	{
		System.out.println("PreGet - \'" + aURLText + "\'");
		SourceURL = GetCurrentURL(new URL(aURLText));
		ParentFrame = aFrame;
		String WebSetupFile = SourceURL.toString();
		System.out.println("PostGet");
		// For ".../Setup_2.5.exe" the name is "Setup_2.5.exe" and the part before the last dot is
		// "Setup_2.5". The version is "2.5", the second "_"-separated piece. A name without "." or
		// "_" throws.
		WebSetupFile = WebSetupFile.substring(WebSetupFile.lastIndexOf('/')+1);
		WebSetupMinusExtension = WebSetupFile.substring(0,WebSetupFile.lastIndexOf('.'));
		WebVersion = WebSetupMinusExtension.split("_")[1];
		Prompt = "A new version of the TOVA, " + WebVersion + ", is available. Would you like to download it?";
		PromptTitle = "Download T.O.V.A. update?";
	}

	public URL GetCurrentURL(URL u) throws IOException
	{
		InputStream in = u.openStream();
		byte[] data = new byte[8192];
		int off = 0, n;
		// Fills at most 8192 bytes. The loop ends at end of stream or when the buffer is full,
		// since a zero-length read returns 0.
		while ( (n = in.read( data, off, data.length - off )) > 0 )
			off += n;
		in.close();
		System.out.println(new String(data));
		return new URL(new String(data));
	}

	public String DownloadFile(String ext)
	{
		try {
			String parse = SourceURL.toString() + ext;
			URL u2 = new URL(parse);
			String WebSetupFile = parse.substring(parse.lastIndexOf('/')+1);

			String tempdir = System.getProperty("java.io.tmpdir");
			if(!tempdir.endsWith("/") && !tempdir.endsWith("\\"))
				tempdir += System.getProperty("file.separator");
			String downloadedFile = tempdir + WebSetupFile;
			System.out.println("tempdir = \'" + tempdir + "\'");

			if((new File(downloadedFile)).exists() == false)
			{
				if(DownloadAllowed == false)
				{
					// Only a No answer cancels; any other result, such as closing the dialog,
					// counts as consent.
					if(JOptionPane.showConfirmDialog(ParentFrame,Prompt,PromptTitle,
						JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
					{
						System.out.println("Update download cancelled.");
						return "";
					}
					DownloadAllowed = true;
				}
				// Saved under a .part name until complete, so a failed download is not
				// taken for a finished one.
				File part = new File(downloadedFile + ".part");
				FileOutputStream out = new FileOutputStream( part );
				System.out.println("Downloading \'" + downloadedFile + "\'...");
				try {
					saveBinaryFile( u2, out );
				} finally {
					out.close();
				}
				// Skipped when saveBinaryFile throws, so an incomplete file keeps its .part name
				// and is not later taken as finished.
				part.renameTo(new File(downloadedFile));
			}
			else
			{
				System.out.println("\'" + WebSetupFile + "\' exists already.");
			}
			return downloadedFile;
		} catch( IOException e ) {
			JOptionPane.showMessageDialog(ParentFrame,e.getMessage(),"Download Failed",JOptionPane.ERROR_MESSAGE);
			System.err.println( e + " - " + ext );
			e.printStackTrace();
		}
		return "";
	}

	public void saveBinaryFile(URL u, OutputStream out) throws IOException {
		InputStream in = u.openStream();
		int n = 0;
		System.out.println("input stream reported bytes available: "+in.available());

		String path = u.getPath();
		String fileName = path.substring(path.lastIndexOf("/") + 1);
		ProgressMonitorInputStream pm = new ProgressMonitorInputStream(
			ParentFrame, "Downloading \'" + fileName + "\'", in);
		// The expected size comes from separate connections. getContentLength gives -1 when the
		// server reports no length, and then the short-download check below is skipped.
		pm.getProgressMonitor().setMaximum(u.openConnection().getContentLength());
		final int blockSize = 8192;
		byte[] data = new byte[blockSize];

		int downloadSize = u.openConnection().getContentLength();
		System.out.println("This->" + Integer.toString(downloadSize) );
		int total = 0;
		try {
			while ( (n = pm.read( data )) > 0 ) {
				out.write( data, 0, n );
				total += n;
			}
		} finally {
			pm.close();
		}
		if ( downloadSize >= 0 && total < downloadSize )
			throw new IOException("\'" + fileName + "\' ended after " + total + " of " + downloadSize + " bytes.");
	}

	public static void main(String[] args)
	{
	}
}
