package core.traction.util.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import core.traction.Engine;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tsi.admin.ServerAdmin;

public class NormalTractionServerTest {

	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void startsWithNoJournalAndAnswersOverHttp() throws Exception {
		final TestHome home = new TestHome(tmp.newFolder("home"), "port=0\n", "");
		Bootstrap.main(new String[] {"-home", home.dir.getPath(), "-noExitKeypress"});

		assertEquals(TractionServerType.NORMAL, Engine.traction.getType());
		assertFalse(ServerAdmin.hasCurrentJournal());
		assertEquals(503, TestHome.get("/rebuildprogress"));

		Engine.shutdown.shutdown(false, 2);
		assertEquals(Integer.valueOf(2), home.exitCodes.poll(10, TimeUnit.SECONDS));
	}
}
