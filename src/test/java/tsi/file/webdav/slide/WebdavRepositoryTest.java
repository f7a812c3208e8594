/*
 * Tests a server that is started once for the whole class, in two runs of Bootstrap on the same
 * home. The first run uses -migrate2webdav and is expected to end with exit code 3. The second run
 * serves normally until stopServer shuts it down with code 2. Every test talks to the one shared
 * repository, so each test works in its own folder. send issues a WebDAV or HTTP request with
 * Basic credentials. Some tests also read the repository in process through SlideClientFile with
 * ann's context.
 */
package tsi.file.webdav.slide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralatix.sdk.iter.FileIterator;

import core.traction.Engine;
import core.traction.journal.record.UserRecord;
import core.traction.server.WebServer;
import core.traction.util.bootstrap.Bootstrap;
import core.traction.util.bootstrap.TestHome;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tsi.admin.TsiDbFileJournalInfo;
import tsi.sdk.BlogJournal;
import tsi.sdk.Context_;

/**
 * The running server's WebDAV repository at /db, asked over HTTP as the journal users ann
 * and admin (a super user), after -migrate2webdav moved the old attachment store into it.
 */
public class WebdavRepositoryTest {

	@ClassRule
	public static final TemporaryFolder tmp = new TemporaryFolder();

	private static TestHome home;

	private static final HttpClient http = HttpClient.newHttpClient();

	@BeforeClass
	public static void startServer() throws Exception {
		// curdb names the journal directory that BlogJournal writes into.
		home = new TestHome(tmp.newFolder("home"), "port=0\ncurdb=journal\n", "");
		BlogJournal.write(home.dir);
		File journal = new File(home.dir, "journal");
		// A record log named admin is written beside the data log BlogJournal wrote, with user 3
		// admin marked as a super user.
		TsiDbFileJournalInfo.writeRecordLog(journal, "admin", List.of(new UserRecord(3, "admin", "pw", true)));
		// The old store: attachment 1 of Blog1 with its metadata, and a file Blog1 shares.
		write(new File(journal, "attachments/Blog/1/1/filedata.txt"), "filename=report.txt\ncontenttype=text/plain\n");
		write(new File(journal, "attachments/Blog/1/1/report.txt"), "the report");
		write(new File(journal, "attachments/Blog/1/share/docs/notes.txt"), "shared notes");

		Bootstrap.main(new String[] {"-home", home.dir.getPath(), "-noExitKeypress", "-migrate2webdav"});
		// The migrating run has to end with exit code 3 before the normal run is started on the
		// same home.
		assertEquals("the migration ends with a restart", Integer.valueOf(3), home.exitCode(60));
		Bootstrap.main(new String[] {"-home", home.dir.getPath(), "-noExitKeypress"});
	}

	private static void write(File f, String content) throws Exception {
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), content);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		Engine.shutdown.shutdown(false, 2);
		assertEquals(Integer.valueOf(2), home.exitCodes.poll(10, TimeUnit.SECONDS));
	}

	/**
	 * user is name:password and is sent Base64 encoded as Basic authorization, or not at all when
	 * null; headers holds name and value pairs; a null body sends no body.
	 */
	static HttpResponse<String> send(String method, String path, String body, String user, String... headers) throws Exception {
		HttpRequest.Builder b = HttpRequest.newBuilder(URI.create("http://localhost:" + WebServer.getPort() + path))
				.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
		if (user != null) b.header("Authorization", "Basic " + Base64.getEncoder().encodeToString(user.getBytes(StandardCharsets.UTF_8)));
		if (headers.length > 0) b.headers(headers);
		return http.send(b.build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	public void eachPutMakesAVersionServedFromTheArchive() throws Exception {
		assertEquals(201, send("MKCOL", "/db/docs", null, "ann:pw").statusCode());
		assertEquals(201, send("PUT", "/db/docs/a.txt", "one", "ann:pw").statusCode());
		// The first PUT creates the file (201), the second replaces it (204); each PUT gives a
		// version.
		assertEquals(204, send("PUT", "/db/docs/a.txt", "two", "ann:pw").statusCode());

		assertEquals("two", send("GET", "/db/docs/a.txt", null, "ann:pw").body());
		// Version n of a file is served under /db/archive/vn followed by the file's path, so v1
		// holds the first PUT and v2 the second.
		assertEquals("one", send("GET", "/db/archive/v1/docs/a.txt", null, "ann:pw").body());
		assertEquals("two", send("GET", "/db/archive/v2/docs/a.txt", null, "ann:pw").body());

		HttpResponse<String> missing = send("GET", "/db/archive/v3/docs/a.txt", null, "ann:pw");
		assertEquals(404, missing.statusCode());
		assertTrue(missing.body(), missing.body().contains("that version cannot be located in the archive"));
		// A wrong password and missing credentials both give 401, also for the archive.
		assertEquals(401, send("GET", "/db/archive/v1/docs/a.txt", null, "ann:wrong").statusCode());
		assertEquals(401, send("GET", "/db/docs/a.txt", null, null).statusCode());
		// Ann is refused the history path with 403.
		assertEquals(403, send("GET", "/db/history/1/1.0", null, "ann:pw").statusCode());
	}

	@Test
	public void aFolderIsListedThroughTheChildrenCacheWhichFollowsFileEvents() throws Exception {
		assertEquals(201, send("MKCOL", "/db/list", null, "ann:pw").statusCode());
		assertEquals(201, send("PUT", "/db/list/a.txt", "a", "ann:pw").statusCode());
		Context_ ctx = Context_.forUser(Engine.atoms.getUserByName("ann"));
		SlideClientFile folder = SlideClientFile.createInstance(ctx, "/db/list", false, null, false);
		assertEquals(List.of("a.txt"), names(folder));

		// The PUT's file event adds the new file to the cached listing.
		assertEquals(201, send("PUT", "/db/list/b.txt", "bb", "ann:pw").statusCode());
		// A new instance made after the PUT lists b.txt, the listing having followed the PUT's
		// file event.
		assertEquals(List.of("a.txt", "b.txt"), names(SlideClientFile.createInstance(ctx, "/db/list", false, null, false)));
		assertEquals(204, send("DELETE", "/db/list/a.txt", null, "ann:pw").statusCode());
		assertEquals(List.of("b.txt"), names(SlideClientFile.createInstance(ctx, "/db/list", false, null, false)));
		// a listed file has the repository's version
		assertEquals(204, send("PUT", "/db/list/b.txt", "b2", "ann:pw").statusCode());
		FileIterator listed = SlideClientFile.createInstance(ctx, "/db/list", false, null, false).getChildren(null);
		// b.txt was put twice, so the listed file reports version 2.
		assertEquals(2, ((SlideClientFile) listed.nextFile()).getVersion());

		// also in a folder whose URL is escaped
		assertEquals(201, send("MKCOL", "/db/my%20list", null, "ann:pw").statusCode());
		assertEquals(201, send("PUT", "/db/my%20list/a.txt", "a", "ann:pw").statusCode());
		assertEquals(List.of("a.txt"), names(SlideClientFile.createInstance(ctx, "/db/my list", false, null, false)));
		assertEquals(201, send("PUT", "/db/my%20list/c.txt", "c", "ann:pw").statusCode());
		FileIterator inList = SlideClientFile.createInstance(ctx, "/db/my list", false, null, false).getChildren(null);
		assertEquals("/db/my list/a.txt", inList.nextFile().getPath());
		assertEquals("/db/my list/c.txt", inList.nextFile().getPath());
	}

	@Test
	public void copyMoveAndInfiniteListingsKeepToWhatTheUserMayRead() throws Exception {
		assertEquals(201, send("MKCOL", "/db/attachments/Blog/2", null, "ann:pw").statusCode());
		assertEquals(201, send("PUT", "/db/attachments/Blog/2/x.txt", "x", "ann:pw").statusCode());
		assertEquals(201, send("MKCOL", "/db/attachments/News", null, "admin:pw").statusCode());
		String news = "http://localhost:" + WebServer.getPort() + "/db/attachments/News/x.txt";
		// ann may not read News
		assertEquals(403, send("MOVE", "/db/attachments/Blog/2/x.txt", null, "ann:pw", "Destination", news).statusCode());
		assertEquals(403, send("COPY", "/db/attachments/Blog/2/x.txt", null, "ann:pw", "Destination", news).statusCode());
		// Even admin finds no x.txt in News, so neither refused request left a file there.
		assertEquals(404, send("GET", "/db/attachments/News/x.txt", null, "admin:pw").statusCode());
		// The destination becomes /db/attachments/Blog/2/y.txt, inside Blog, so the move succeeds.
		assertEquals(201, send("MOVE", "/db/attachments/Blog/2/x.txt", null, "ann:pw", "Destination", news.replace("News/x", "Blog/2/y")).statusCode());

		String allprop = "<?xml version=\"1.0\"?><D:propfind xmlns:D=\"DAV:\"><D:allprop/></D:propfind>";
		// An infinite listing of /db/attachments would reach News as well, and it is refused with
		// 403.
		assertEquals(403, send("PROPFIND", "/db/attachments", allprop, "ann:pw", "Depth", "infinity").statusCode());
		// A depth 1 listing of a Blog folder gives a 207 multistatus that lists the moved y.txt.
		HttpResponse<String> listing = send("PROPFIND", "/db/attachments/Blog/2", allprop, "ann:pw", "Depth", "1", "Content-Type", "text/xml");
		assertEquals(207, listing.statusCode());
		assertTrue(listing.body(), listing.body().contains("/db/attachments/Blog/2/y.txt"));
	}

	private static List<String> names(SlideClientFile folder) throws Exception {
		List<String> names = new ArrayList<>();
		for (FileIterator i = folder.getChildren(null); i.hasNext();) names.add(i.nextFile().getFilename());
		return names;
	}

	@Test
	public void migrationMovedTheOldAttachmentStoreIntoTheRepository() throws Exception {
		assertEquals("the report", send("GET", "/db/attachments/Blog/1/1/report.txt", null, "ann:pw").body());
		assertEquals("shared notes", send("GET", "/db/attachments/Blog/1/share/docs/notes.txt", null, "ann:pw").body());
		// After migration the old store no longer has these files; they are served only from the
		// repository.
		assertFalse(new File(home.dir, "journal/attachments/Blog/1/1/report.txt").exists());
		assertFalse(new File(home.dir, "journal/attachments/Blog/1/share/docs/notes.txt").exists());
	}

	@Test
	public void theCheckViewReportsOnTheRepositoryToSuperUsersOnly() throws Exception {
		// The colon makes the path not portable, which the check report below names together with
		// its portable form.
		assertEquals(201, send("PUT", "/db/bad:name.txt", "x", "admin:pw").statusCode());
		HttpResponse<String> metadata = send("GET", "/traction?type=checkslide", null, "admin:pw");
		assertEquals(200, metadata.statusCode());
		assertTrue(metadata.body(), metadata.body().contains("/db/bad:name.txt: path is not portable (/db/bad_name.txt)"));
		HttpResponse<String> content = send("GET", "/traction?type=checkslide&mode=content", null, "admin:pw");
		// The content mode report starts with chkcontent: and counts no problems.
		assertTrue(content.body(), content.body().startsWith("chkcontent:") && content.body().contains(" 0 problems."));
		assertEquals(403, send("GET", "/traction?type=checkslide", null, "ann:pw").statusCode());
	}

	@Test
	public void filePathsBecomePortableRepositoryPaths() {
		// Colon and question mark become underscores, and so does the trailing dot: a:b?.txt.
		// turns into a_b_.txt_.
		assertEquals("Blog/1/share/a_b_.txt_", new FilePath2SlidePath().convert("Blog/1/share/a:b?.txt."));
	}
}
