/*
 * Starts a server, then adds a reference type file to the home's configuration. It requests
 * /clearcaches and checks that the page says Done and that the new type's passive name is now
 * known. The finally block shuts down with code 2 and waits for it, so no server is left running
 * for the next test.
 */
package tsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import core.traction.Engine;
import core.traction.server.WebServer;
import core.traction.util.bootstrap.Bootstrap;
import core.traction.util.bootstrap.TestHome;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tsi.config.ConfigurationManager;

public class ClearCachesServletTest {

	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void clearCachesReloadsTheConfigurationAndSaysDone() throws Exception {
		final TestHome home = new TestHome(tmp.newFolder("home"), "port=0\n", "");
		Bootstrap.main(new String[] {"-home", home.dir.getPath(), "-noExitKeypress"});
		try {
			// The type is unknown before its file is written, so finding it afterwards can only
			// come from the reload.
			assertNull(ConfigurationManager.getReferenceTypeFactory().getReferenceTypeInfo("cites"));
			// The file goes into the TestHome copy that the running server reads its configuration
			// from.
			Files.writeString(new File(home.dir, "config/misc/referencetypes/cites.properties").toPath(), "active=cites\npassive=is cited by\n");

			final String page;
			// The URL uses the port the server actually bound, since port=0 lets the system choose
			// it.
			try (InputStream in = URI.create("http://localhost:" + WebServer.getPort() + "/clearcaches").toURL().openStream()) {
				page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			assertTrue(page, page.contains("<h1>Done.</h1>"));
			assertEquals("is cited by", ConfigurationManager.getReferenceTypeFactory().getPassiveName("cites"));
		} finally {
			// The 2 given here is the code the exit action puts in exitCodes. Polling for it waits
			// until the shutdown has reached the exit.
			Engine.shutdown.shutdown(false, 2);
			assertEquals(Integer.valueOf(2), home.exitCodes.poll(10, TimeUnit.SECONDS));
		}
	}
}
