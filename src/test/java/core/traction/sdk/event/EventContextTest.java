/*
 * Opens the blog journal in a temporary home that also holds a notification profile for user 1. It
 * then checks how each kind of event context names its source. The fake helper builds an event
 * context from URL-style parameters for user ann, as a listener test would. The rejection test
 * checks the exact message given when a parameter needed to find the target is missing or wrong.
 */
package core.traction.sdk.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bralatix.sdk.MessageException;
import com.bralatix.sdk.TractionId;
import com.bralatix.sdk.event.EventContext.SourceType;

import core.traction.Engine;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tsi.rs.RsProjectEntryID;
import tsi.sdk.BlogJournal;
import tsi.sdk.Context_;
import tsi.view.URLspec;

/**
 * Event contexts describe their sources, and a listener test builds one from URL parameters.
 */
public class EventContextTest {

	@ClassRule
	public static final TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void openJournal() throws Exception {
		// Written before the journal opens. The fake entry event below reports this profile for
		// user 1, taking daily, the first of the two values.
		File users = new File(tmp.getRoot(), "settings/users");
		users.mkdirs();
		Files.writeString(new File(users, "1.properties").toPath(), "notificationprofile=daily,weekly\n");
		BlogJournal.open(tmp.getRoot());
	}

	@AfterClass
	public static void restoreHome() {
		// Puts the engine's home directory back to the working directory for later tests in the
		// same JVM.
		Engine.config.setHomeDirectory(new File("."));
	}

	/**
	 * Takes name/value pairs, so the array must have an even length. "proj" goes to the URL's
	 * project and any other name becomes a property; the context is built for ann.
	 */
	private static EventContext_ fake(String... params) {
		URLspec url = new URLspec();
		for (int i = 0; i < params.length; i += 2) {
			if (params[i].equals("proj")) url.setProj(params[i + 1]);
			else url.setProperty(params[i], params[i + 1]);
		}
		return EventContext_.getFakeEventContext(Context_.forUser(Engine.atoms.getUserByName("ann"), url));
	}

	@Test
	public void eachSourceTypeDescribesItsSource() {
		Date now = new Date();
		TractionId hello = Engine.atoms.getId(new RsProjectEntryID("Blog", 1));
		EventContext_ entry = EventContext_.forEntryEvent("entry_create", hello, now, null);
		assertEquals(SourceType.ENTRY, entry.getSourceType());
		assertSame(hello, entry.getOneSource());
		// The document id prefixes the source kind: the entry becomes "entry:Blog1".
		assertEquals("entry:Blog1", entry.getSourceDocumentId());

		EventContext_ move = EventContext_.forFileMoveEvent("file_move", "/a/b.txt", "/c/b.txt", now, null, false);
		assertEquals(SourceType.FILE, move.getSourceType());
		assertEquals("/a/b.txt", move.getOneSource());
		// For a file the path's leading slash is dropped, giving "file:a/b.txt", and the source is
		// the original path rather than the destination.
		assertEquals("file:a/b.txt", move.getSourceDocumentId());

		EventContext_ project = EventContext_.forProjectEvent("project_edit_name", Engine.atoms.getProjectFromIdOrName("Blog"), now, null);
		assertEquals("Blog", ((com.bralatix.sdk.Project) project.getOneSource()).getName());
		assertEquals("bob", ((com.bralatix.sdk.User) EventContext_.forUserEvent("user_edit", Engine.atoms.getUserByName("bob"), now, null).getOneSource()).getName());

		EventContext_ init = EventContext_.forSystemEvent("init", now);
		// A system event's source is the string "server" for init and "(?)" for an unknown name,
		// and it has no document id.
		assertEquals("server", init.getOneSource());
		assertNull(init.getSourceDocumentId());
		assertEquals("(?)", EventContext_.forSystemEvent("party", now).getOneSource());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void fakeEventsComeFromUrlParameters() {
		// proj and rec together pick the entry, so Blog with rec 2 gives Blog2.
		EventContext_ entry = fake("event", "entry_edit", "proj", "Blog", "rec", "2");
		assertEquals("Blog2", entry.getSource().getName());
		assertEquals("ann", entry.getAuthorUser().getName());
		Map<String, Map<String, Map<String, String>>> data = (Map<String, Map<String, Map<String, String>>>) entry.getState().get("data");
		// The data map is keyed by user id, then subscription id, then property.
		assertEquals(Map.of("1", Map.of("dummy-sub-id", Map.of("profile", "daily"))), data);
		assertEquals("post", entry.getState().get("eventtype"));

		EventContext_ move = fake("event", "file_move", "path", "/a.txt", "destination", "/b.txt", "directory", "true");
		assertEquals("/b.txt", move.getFileMoveDestination());
		assertTrue(move.isFileDirectory());
		assertEquals("Blog", fake("event", "project_create", "proj", "Blog").getProjectSource().getName());
		assertEquals("bob", fake("event", "user_edit", "rec", "2").getUserSource().getName());
		// An init event carries no state at all.
		assertTrue(fake("event", "init").getState().isEmpty());
	}

	@Test
	public void aMissingTargetIsRejectedWithItsMessage() {
		// The first element of each row is the expected message and the rest are the fake
		// parameters.
		String[][] bad = {
			{"No target entry.", "event", "entry_edit", "proj", "Blog"},
			{"No target file.", "event", "file_edit"},
			{"No destination file path.", "event", "file_move", "path", "/a.txt"},
			{"No target project.", "event", "project_create", "proj", "Nowhere"},
			{"No target user.", "event", "user_edit", "rec", "x"},
			{"Unknown event type 'party'.", "event", "party"}};
		for (String[] b : bad) {
			try {
				// Every row must throw MessageException; reaching fail means the bad parameters
				// were accepted.
				fake(java.util.Arrays.copyOfRange(b, 1, b.length));
				fail(b[0]);
			} catch (MessageException e) {
				assertEquals(b[0], e.getMessage());
			}
		}
	}
}
