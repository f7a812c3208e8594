/*
 * Starts a normal server with port 0 and "quit" on the console while an index-update operation is
 * registered. The shutdown that quit begins must wait for that operation. Meanwhile HTTP requests
 * get 503 and new registrations are refused. Only after the operation closes does exit code 2
 * arrive and the web server stop. The registration must exist before Bootstrap.main, or the
 * shutdown would have nothing to wait for.
 */
package core.traction.util.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bralatix.sdk.ServerShuttingDownException;
import com.bralatix.sdk.util.OperationRegistration;

import core.traction.Engine;
import core.traction.server.WebServer;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tsi.admin.ServerAdmin;
import tsi.config.ParserConfiguration;

public class NormalTractionServerTest {

	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void startsWithNoJournalAnswersOverHttpAndQuitOnTheConsoleEndsWithCode2AfterRunningOperations() throws Exception {
		final TestHome home = new TestHome(tmp.newFolder("home"), "port=0\n", "quit\n");
		// This registration is the running operation that holds the shutdown open. Closing it
		// further down is what lets the shutdown finish.
		final OperationRegistration running = Engine.shutdown.getOperationsTracker().indexUpdate().getOperationRegistration("test");
		// With -noExitKeypress no Enter is awaited, and the console's "quit" line begins the
		// shutdown.
		Bootstrap.main(new String[] {"-home", home.dir.getPath(), "-noExitKeypress"});

		assertEquals(TractionServerType.NORMAL, Engine.traction.getType());
		assertFalse(ServerAdmin.hasCurrentJournal());
		assertNotNull("the start loads the parser configuration", ParserConfiguration.getParser());
		// the shutdown waits for the running operation, and refuses new ones meanwhile
		assertEquals(503, TestHome.get("/rebuildprogress"));
		// No exit code within one second shows that the shutdown is still held by the open
		// registration.
		assertEquals(null, home.exitCodes.poll(1, TimeUnit.SECONDS));
		assertTrue(Engine.shutdown.isShuttingDown());
		try {
			// Any tracker is refused while shutting down; here it is the critical background tasks
			// tracker, not the index-update one used above.
			Engine.shutdown.getOperationsTracker().criticalBackgroundTasks().getOperationRegistration("late");
			throw new AssertionError("registered during shutdown");
		} catch (final ServerShuttingDownException expected) {
		}
		running.close();
		assertEquals(Integer.valueOf(2), home.exitCodes.poll(10, TimeUnit.SECONDS));
		// A port of -1 after the exit shows that the web server was stopped as part of the
		// shutdown.
		assertEquals(-1, WebServer.getPort());
	}
}
