/*
 * Starts the server on a port that another socket already holds, so the start fails. It checks
 * that the failure is reported on Debug.err and that -1 reaches the exit action. Debug.err is
 * swapped for a buffer and put back in the finally block before the report is inspected.
 */
package core.traction.util.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralatix.sdk.util.log.Debug;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BootstrapUtilTest {

	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aStartThatCannotInitializeReportsAndExitsWithMinusOneAfterAKeypress() throws Exception {
		final StringWriter err = new StringWriter();
		final PrintWriter oldErr = Debug.err;
		Debug.err = new PrintWriter(err, true);
		// Port 0 lets the system pick a free port. The socket stays bound through the whole start,
		// which is what makes the web server's bind fail.
		try (ServerSocket taken = new ServerSocket(0)) {
			// The console text is empty and -noExitKeypress is not passed, so the wait for Enter
			// reads from an empty System.in.
			final TestHome home = new TestHome(tmp.newFolder("home"), "port=" + taken.getLocalPort() + "\n", "");
			Bootstrap.main(new String[] {"-home", home.dir.getPath()});
			// If no code arrives, poll gives null after ten seconds and the assertion fails, so a
			// hung start cannot block the run.
			assertEquals(Integer.valueOf(-1), home.exitCodes.poll(10, TimeUnit.SECONDS));
		} finally {
			Debug.err = oldErr;
		}
		assertTrue(err.toString().contains("The server cannot start: Unable to start the web server on port"));
		assertTrue(err.toString().contains("There was a problem preparing to run"));
		assertTrue(err.toString().contains("Press Enter to exit."));
	}
}
