/*
 * On a TestHome copy of the shipped home, adds a second file journal configuration and makes it
 * current through curdb=second. After loading the server data, it checks that DbList picks that
 * journal as current. It also checks that DbList counts file configurations by type and looks
 * configurations up by name, giving null for unknown ones.
 */
package tsi.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import core.traction.Engine;
import core.traction.journal.admin.JournalInfo;
import core.traction.util.bootstrap.TestHome;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DbListTest {

	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsTheJournalConfigurationsAndTheCurrentJournal() throws Exception {
		final TestHome home = new TestHome(tmp.newFolder("home"), "curdb=second\n", "");
		// The count of 2 below is this configuration plus the one named journal that the copied
		// home already holds.
		Files.write(new File(home.dir, DbList.JOURNAL_CONFIGURATION_DIRECTORY_PATH + "/second.properties").toPath(),
				("class=" + TsiDbFileJournalConfig.class.getName() + "\ntype=file\ndirectory=second\ndisplayname=Second Journal\n").getBytes(StandardCharsets.ISO_8859_1));
		Engine.config.setHomeDirectory(home.dir);
		// The server data is read after the home directory is set, so Traction.properties comes
		// from this home.
		ServerAdmin.loadServerData();

		final DbList dbList = DbList.getInstance(ServerAdmin.getServerData());
		assertTrue(dbList.hasCurrent());
		assertEquals("Second Journal", dbList.getCurrentDisplayName());
		assertEquals(dbList.getCurrent(), ServerAdmin.getJournalInfo());
		assertEquals(2, dbList.getRegisteredConfigurations(Set.of("file")).size());
		// No configuration has the type "other", so the set is empty.
		assertTrue(dbList.getRegisteredConfigurations(Set.of("other")).isEmpty());
		assertEquals("journal", dbList.getJournalInfoByConfigurationName("journal", JournalInfo.Mode.INSPECTION).getDisplayName());
		// An unknown configuration name gives null rather than an exception.
		assertEquals(null, dbList.getJournalInfoByConfigurationName("none", JournalInfo.Mode.INSPECTION));
		assertFalse(dbList.noJournals());
	}
}
