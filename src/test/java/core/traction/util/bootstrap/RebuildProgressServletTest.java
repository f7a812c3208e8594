/*
 * Starts with -rebuild on a home that has no journal. The server takes the rebuild-requested type
 * and answers 404 on an arbitrary path. Once the held registration closes, it exits with -1.
 */
package core.traction.util.bootstrap;

import static org.junit.Assert.assertEquals;

import com.bralatix.sdk.util.OperationRegistration;

import core.traction.Engine;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RebuildProgressServletTest {

	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aRebuildWithNoJournalShowsNoProgressAndFails() throws Exception {
		final TestHome home = new TestHome(tmp.newFolder("home"), "port=0\n", "");
		// keeps the web server up until the test has asked it
		final OperationRegistration holdShutdown = Engine.shutdown.getOperationsTracker().criticalBackgroundTasks().getOperationRegistration("test");
		Bootstrap.main(new String[] {"-home", home.dir.getPath(), "-noExitKeypress", "-rebuild"});

		assertEquals(TractionServerType.INDICES_REBUILD_REQUESTED, Engine.traction.getType());
		// The request must come before the registration is closed, while the web server is still
		// up.
		assertEquals(404, TestHome.get("/any/path"));
		holdShutdown.close();
		// The rebuild cannot succeed without a journal, and -1 is the code handed to the exit
		// action for that.
		assertEquals(Integer.valueOf(-1), home.exitCodes.poll(10, TimeUnit.SECONDS));
	}
}
