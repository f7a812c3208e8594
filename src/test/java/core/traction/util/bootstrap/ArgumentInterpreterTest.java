/*
 * Checks how ArgumentInterpreter handles bad and special command-line options, both through a full
 * Bootstrap run and by building the interpreter directly. It also checks which Debug channels the
 * -debug values switch on. Debug state is global, so the second test ends with Debug.init(null).
 */
package core.traction.util.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralatix.sdk.util.log.Debug;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ArgumentInterpreterTest {

	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void unknownOptionPrintsTheUsageAndEndsWithMinusOne() throws Exception {
		final TestHome home = new TestHome(tmp.newFolder("home"), "port=0\n", "");
		final ByteArrayOutputStream err = new ByteArrayOutputStream();
		final PrintStream oldErr = System.err;
		// stderr is swapped for a buffer to capture the usage text and restored in finally, even
		// if Bootstrap throws.
		System.setErr(new PrintStream(err, true));
		try {
			Bootstrap.main(new String[] {"-home", home.dir.getPath(), "-bogus", "-noExitKeypress"});
		} finally {
			System.setErr(oldErr);
		}
		// An unknown option ends startup with exit code -1, reported through the home's exit-code
		// queue within ten seconds.
		assertEquals(Integer.valueOf(-1), home.exitCodes.poll(10, TimeUnit.SECONDS));
		assertTrue(err.toString().contains("[ -noExitKeypress ]"));
	}

	@Test
	public void noticesMissingValuesAndDebugChannels() {
		final StringWriter err = new StringWriter();
		final PrintWriter errWriter = new PrintWriter(err);
		final ArgumentInterpreter args = ArgumentInterpreter.createInstance(
				new String[] {"-p", "80", "-hashpwd", "-DEBUG=xref", "-debug=webdav,xref", "-restart"}, errWriter, errWriter);
		assertTrue(err.toString().contains("Ignoring -p 80"));
		assertTrue(err.toString().contains("Ignoring deprecated option: -hashpwd"));
		assertTrue(args.hadUnrecognizedOrInvalidArguments); // -DEBUG
		assertTrue(args.restart);
		// -home with no value following it marks the arguments invalid.
		assertTrue(ArgumentInterpreter.createInstance(new String[] {"-home"}, errWriter, errWriter).hadUnrecognizedOrInvalidArguments);

		Debug.init(args.debuglevel);
		// The comma list turns on exactly the named channels, so xmlrpc stays off.
		assertTrue(Debug.webdav.enabled() && Debug.xref.enabled());
		assertFalse(Debug.xmlrpc.enabled());
		// -debug=all turns on every channel, xmlrpc and setup included.
		Debug.init(ArgumentInterpreter.createInstance(new String[] {"-debug=all"}, errWriter, errWriter).debuglevel);
		assertTrue(Debug.xmlrpc.enabled() && Debug.setup.enabled());
		Debug.init(null);
	}
}
