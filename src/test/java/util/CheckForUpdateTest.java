/*
 * Runs DownloadUpdate and CheckForUpdate against an HttpServer that serves files from a temporary
 * folder. new.txt names a newer setup and same.txt names the installed version. java.io.tmpdir is
 * pointed at an empty downloads folder so that the saved files can be counted, and it is restored
 * after each test.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Against an update server of the test's own on loopback. CheckForUpdate is
 * a JFrame, so this needs a display (the build runs under xvfb-run).
 */
public class CheckForUpdateTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private HttpServer server;
	private String tmpdir;
	private String base;
	/** when set, each answer ends halfway through */
	private volatile boolean cut;

	@Before
	public void serve() throws IOException {
		File served = dir.newFolder("served");
		// Port 0 lets the system choose a free port, which base then reads back.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// The request path is resolved inside the served folder.
			byte[] body = Files.readAllBytes(new File(served, exchange.getRequestURI().getPath()).toPath());
			// An empty body is sent with length -1, meaning no body. When cut is set, the header
			// still gives the full length but only half the bytes are written, so the client
			// receives a short file.
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body, 0, cut ? body.length / 2 : body.length);
			exchange.close();
		});
		server.start();
		base = "http://localhost:" + server.getAddress().getPort() + "/";
		for (String name : new String[] { "setup_8.1.exe", "setup_8.1.exe.sig",
			"setup_8.1.exe-license.txt", "setup_8.1.exe-readme.txt" }) {
			Files.write(new File(served, name).toPath(), ("contents of " + name).getBytes(StandardCharsets.UTF_8));
		}
		Files.write(new File(served, "new.txt").toPath(), (base + "setup_8.1.exe\n").getBytes(StandardCharsets.UTF_8));
		Files.write(new File(served, "same.txt").toPath(), (base + "setup_8.0.exe\n").getBytes(StandardCharsets.UTF_8));
		tmpdir = System.getProperty("java.io.tmpdir");
		// Downloads are saved under java.io.tmpdir, so they land in this folder until stop
		// restores the old value.
		System.setProperty("java.io.tmpdir", dir.newFolder("downloads").getPath());
	}

	@After
	public void stop() {
		server.stop(0);
		System.setProperty("java.io.tmpdir", tmpdir);
	}

	@Test
	public void downloadUpdateParsesTheVersionAndSavesTheFile() throws IOException {
		DownloadUpdate du = new DownloadUpdate(base + "new.txt", null);
		// The version and the setup name are taken from the setup file named in new.txt.
		assertEquals("8.1", du.WebVersion);
		assertEquals("setup_8.1", du.WebSetupMinusExtension);
		du.DownloadAllowed = true;
		// The suffix goes after the full setup file name, which gives setup_8.1.exe-readme.txt in
		// the downloads folder.
		String saved = du.DownloadFile("-readme.txt");
		assertEquals(new File(System.getProperty("java.io.tmpdir"), "setup_8.1.exe-readme.txt").getPath(), saved);
		assertEquals("contents of setup_8.1.exe-readme.txt", new String(Files.readAllBytes(new File(saved).toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void aDownloadCutShortIsFetchedAgain() throws IOException {
		DownloadUpdate du = new DownloadUpdate(base + "new.txt", null);
		du.DownloadAllowed = true;
		// closes the "Download Failed" message
		Timer close = new Timer(100, e -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
		close.start();
		cut = true;
		// A short download returns an empty name.
		assertEquals("", du.DownloadFile("-readme.txt"));
		close.stop();
		cut = false;
		// Fetching the same file again with whole answers must replace the short copy with the
		// full contents.
		String saved = du.DownloadFile("-readme.txt");
		assertEquals("contents of setup_8.1.exe-readme.txt", new String(Files.readAllBytes(new File(saved).toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void checkForUpdateDownloadsOnlyANewerVersion() throws IOException {
		CheckForUpdate check = new CheckForUpdate(null, false);
		// The installed version is 8.0, so same.txt offers nothing new.
		assertEquals("8.0", check.InstalledVersion);
		File downloads = new File(System.getProperty("java.io.tmpdir"));
		// Nothing is fetched for the same version, which leaves the downloads folder empty.
		assertFalse(check.DownloadFiles(new DownloadUpdate(base + "same.txt", null)));
		assertEquals(0, downloads.list().length);
		DownloadUpdate du = new DownloadUpdate(base + "new.txt", null);
		du.DownloadAllowed = true;
		assertTrue(check.DownloadFiles(du));
		// A newer version fetches four files: the setup, its .sig, the license and the readme.
		assertEquals(4, downloads.list().length);
		assertEquals("contents of setup_8.1.exe-license.txt", check.ReadTextFile(check.Download + "-license.txt"));
	}
}
