/*
 * Opens the current journal of a TestHome that holds a blog journal, then saves a temporary
 * profile under key k1. It saves again with only a new email, reloads the profile by key, and
 * deletes it. The checks cover the file's location under journal/newprofiles, the merge that keeps
 * unsupplied values, and that the profile no longer exists after delete.
 */
package tsi.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralatix.sdk.props.GetProperty;
import com.bralatix.sdk.props.MapPropertyStore;

import core.traction.Engine;
import core.traction.journal.atom.data.ServerData;
import core.traction.util.bootstrap.TestHome;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tsi.sdk.BlogJournal;

/**
 * The profile of a user-to-be is kept in the current journal's directory until it is deleted.
 */
public class JournalDirectoryTemporaryUserProfileTest {

	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Takes alternating names and values, so ("username", "carol") becomes one entry. The argument
	 * count must be even, since each name reads the element after it.
	 */
	private static GetProperty props(String... namesAndValues) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < namesAndValues.length; i += 2) map.put(namesAndValues[i], namesAndValues[i + 1]);
		return new MapPropertyStore("test", map);
	}

	@Test
	public void profileSavesReloadsAndDeletes() throws Exception {
		TestHome home = new TestHome(tmp.newFolder("home"), "curdb=journal\n", "");
		BlogJournal.write(home.dir);
		Engine.config.setHomeDirectory(home.dir);
		// The journal must be opened first, because the profile is stored in the current journal's
		// directory.
		DbList.getInstance(ServerData.load(new File(home.dir, "Traction.properties")));

		JournalDirectoryTemporaryUserProfile created = JournalDirectoryTemporaryUserProfile.createInstance("k1", props("username", "carol", "email", "carol@example.com"));
		// A fresh instance does not exist until it is saved.
		assertFalse(created.exists());
		assertTrue(created.save());
		// The key names the file: k1 is saved as journal/newprofiles/k1.properties.
		assertTrue(new File(home.dir, "journal/newprofiles/k1.properties").isFile());

		// a later instance over the saved profile keeps what it is not given
		assertTrue(JournalDirectoryTemporaryUserProfile.createInstance("k1", props("email", "c@example.com")).save());
		// The constructor that takes only the key reads the profile saved under it.
		JournalDirectoryTemporaryUserProfile reloaded = new JournalDirectoryTemporaryUserProfile("k1");
		assertTrue(reloaded.exists());
		// username survives from the first save, while email was replaced by the second.
		assertEquals("carol", reloaded.getProperties().getProperty("username"));
		assertEquals("c@example.com", reloaded.getProperties().getProperty("email"));

		reloaded.delete();
		// A new instance over the same key confirms that the file is gone.
		assertFalse(new JournalDirectoryTemporaryUserProfile("k1").exists());
	}
}
