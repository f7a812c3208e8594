/*
 * Boots a real server on a journal that also carries a record log adding user cy. Debug output is
 * captured with the event channel on, and the test reads that log. It checks that starting the
 * server runs the init listeners as the superuser, and that a project event's permission check
 * skips users who cannot access the project. The log writer is static and shared by both tests;
 * the original Debug.log is restored after the class.
 */
package core.traction.sdk.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralatix.sdk.Project;
import com.bralatix.sdk.util.log.Debug;

import core.traction.Engine;
import core.traction.journal.record.UserRecord;
import core.traction.util.bootstrap.Bootstrap;
import core.traction.util.bootstrap.TestHome;
import core.traction.util.shutdown.ShutdownManager;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tsi.admin.TsiDbFileJournalInfo;
import tsi.sdk.BlogJournal;

/**
 * The server's start is posted to the listeners of "init", each acting for the users it
 * (or the listener it names) chooses; a project event fires only for users who can access the
 * project.
 */
public class NotifierTest {

	@ClassRule
	public static final TemporaryFolder tmp = new TemporaryFolder();

	private static final StringWriter log = new StringWriter();

	private static PrintWriter oldLog;

	private static TestHome home;

	@BeforeClass
	public static void startServer() throws Exception {
		home = new TestHome(tmp.newFolder("home"), "port=0\ncurdb=journal\n", "");
		BlogJournal.write(home.dir);
		// Adds a third user, cy, through a record log in the journal directory; the access test
		// relies on cy lacking access to Blog.
		TsiDbFileJournalInfo.writeRecordLog(new File(home.dir, "journal"), "extra", List.of(new UserRecord(3, "cy", "pw", false)));
		oldLog = Debug.log;
		// Swapped in before Bootstrap so the listener messages from startup are captured.
		// Autoflush keeps the StringWriter current.
		Debug.log = new PrintWriter(log, true);
		Bootstrap.main(new String[] {"-home", home.dir.getPath(), "-noExitKeypress", "-debug=event"});
	}

	@AfterClass
	public static void stopServer() throws Exception {
		Engine.shutdown.shutdown(false, ShutdownManager.EXIT_CODE_SHUTDOWN);
		assertEquals(Integer.valueOf(2), home.exitCodes.poll(10, TimeUnit.SECONDS));
		// Debug.init(null) runs before the old log writer is restored.
		Debug.init(null);
		Debug.log = oldLog;
	}

	@Test
	public void serverStartRunsTheInitListenersAsTheSuperUser() {
		// Both listeners must appear as consecutive lines, subscribers first, each run as
		// superuser with id 0.
		assertTrue(log.toString(), log.toString().contains("[event] Running listener subscribers for init as user superuser (0)\n"
			+ "[event] Running listener subscribers-alias for init as user superuser (0)\n"));
	}

	@Test
	public void aProjectEventSkipsUsersWithoutAccess() {
		Project blog = Engine.atoms.getProjectFromIdOrName("Blog");
		ProjectPermissionsCheck check = new ProjectPermissionsCheck("project_edit_name", blog);
		assertTrue(check.shouldFireForUser(Engine.atoms.getUserByName("ann")));
		assertTrue(check.shouldFireForUser(Engine.atoms.getSuperUser()));
		assertFalse(check.shouldFireForUser(Engine.atoms.getUserByName("cy")));
		// Only checks the message start, since what follows "access " is not fixed here.
		assertTrue(log.toString().contains("Not firing listener for project_edit_name as user cy (3): not allowed to access "));
	}
}
