/*
 * A test home is built in a temporary folder with a configuration naming the database journal, and
 * a record log holding two projects is written into it. Engine's home directory is then set there
 * and DbList is loaded, in that order, before any mapping between project names and file names is
 * looked up. The test expects the Basic Latin name to serve as its own file name and the accented
 * one to map to its id, and both to map back to their projects.
 */
package tsi.util;

import static org.junit.Assert.assertEquals;

import core.traction.Engine;
import core.traction.journal.atom.data.ServerData;
import core.traction.journal.record.JournalRecord;
import core.traction.journal.record.ProjectRecord;
import core.traction.util.bootstrap.TestHome;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tsi.admin.DbList;
import tsi.admin.TsiDbFileJournalInfo;

/**
 * A project's file name is its name when that is plain Basic Latin, else its id, and the
 * file name leads back to the project.
 */
public class i18nUtilTest {

	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void projectsMapToFileNamesAndBack() throws Exception {
		TestHome home = new TestHome(tmp.newFolder("home"), "curdb=journal\n", "");
		TsiDbFileJournalInfo.writeRecordLog(new File(home.dir, "journal"), "data",
			List.<JournalRecord>of(new ProjectRecord(1, "Sales"), new ProjectRecord(2, "Ventes \u00e9t\u00e9")));
		Engine.config.setHomeDirectory(home.dir);
		// Loads the database list from that home's Traction.properties, which the name lookups
		// below depend on.
		DbList.getInstance(ServerData.load(new File(home.dir, "Traction.properties")));

		assertEquals("Sales", i18nUtil.project2filename("Sales"));
		// "Ventes été" contains é, which is outside Basic Latin, so its file name is its project
		// id, 2.
		assertEquals("2", i18nUtil.project2filename("Ventes \u00e9t\u00e9"));
		assertEquals("Ventes \u00e9t\u00e9", i18nUtil.filename2project("2").getName());
		assertEquals("Sales", i18nUtil.filename2project("Sales").getName());
	}
}
