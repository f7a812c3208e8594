/*
 * Runs the real server through Bootstrap on a TestHome and fetches files with the JDK HttpClient.
 * The first test asks the server for a static file, the licence, paths with dot segments and a
 * missing file, then shuts the server down. The second test needs no server. It opens the blog
 * journal and builds ValidatedFileRequest objects directly for bob, to see which parent folder he
 * is offered.
 */
package tsi.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import core.traction.Engine;
import core.traction.journal.atom.User_;
import core.traction.server.WebServer;
import core.traction.util.bootstrap.Bootstrap;
import core.traction.util.bootstrap.TestHome;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tsi.config.ConfigurationManager;
import tsi.sdk.BlogJournal;

/**
 * The running server's file servlet serves the web root's files (the working directory) by
 * their resource class, and never the licence.
 */
public class FileServletTest {

	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void servesAStaticFileAndRefusesTheLicence() throws Exception {
		// Port 0 lets the server take a free port, which WebServer.getPort gives to get.
		TestHome home = new TestHome(tmp.newFolder("home"), "port=0\n", "");
		File dir = new File("html");
		// Records whether this test made the html directory, so that only then is it deleted
		// afterwards.
		boolean made = dir.mkdir();
		File file = File.createTempFile("static", ".txt", dir);
		try {
			Files.writeString(file.toPath(), "static text");
			Bootstrap.main(new String[] {"-home", home.dir.getPath(), "-noExitKeypress"});
			try {
				HttpResponse<String> res = get("/html/" + file.getName());
				assertEquals(200, res.statusCode());
				assertEquals("static text", res.body());
				assertEquals("public, max-age=86400", res.headers().firstValue("Cache-Control").orElse(null));
				assertEquals(403, get("/lib/Traction.lic").statusCode());
				// dot segments resolve before the class is chosen, and none may leave the web root
				assertEquals(403, get("/html/../lib/Traction.lic").statusCode());
				// The %5c sequences are encoded backslashes; such a path is expected to fail with
				// 400 rather than 403 or 404.
				assertEquals(400, get("/html/..%5c..%5cpom.xml").statusCode());
				assertEquals(404, get("/html/missing.txt").statusCode());
			} finally {
				Engine.shutdown.shutdown(false, 2);
				// Shutting down with code 2 should reach the TestHome as exit code 2 within ten
				// seconds.
				assertEquals(Integer.valueOf(2), home.exitCodes.poll(10, TimeUnit.SECONDS));
			}
		} finally {
			file.delete();
			if (made) dir.delete();
		}
	}

	@Test
	public void theParentIsOfferedOnlyWhereTheUserMayRead() throws Exception {
		BlogJournal.open(tmp.getRoot());
		// The standard configuration is loaded after the journal is opened; the attachment folders
		// are made under the current journal's directory.
		ConfigurationManager.initStandard();
		new File(Engine.journal.getAttachmentsDirectory(), "Blog").mkdirs();
		new File(Engine.journal.getAttachmentsDirectory(), "News").mkdirs();
		// bob reads Blog, not News
		assertEquals("/db/attachments/Blog/", request("/db/attachments/Blog/x.txt").getAllowedParentPath());
		// Bob reads only Blog, so the News folder is not offered as a parent.
		assertNull(request("/db/attachments/News/x.txt").getAllowedParentPath());
	}

	private static ValidatedFileRequest request(final String path) {
		return ValidatedFileRequest.createInstance(new FileRequestParameters() {
			@Override public String getRequestedPath() { return path; }
			@Override public String getFullRequestUrl() { return "http://localhost" + path; }
			// Every request built here is bob's.
			@Override public User_ getUser() { return Engine.atoms.getUserByName("bob"); }
		});
	}

	private static HttpResponse<String> get(String path) throws Exception {
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:" + WebServer.getPort() + path)).build(),
				HttpResponse.BodyHandlers.ofString());
	}
}
