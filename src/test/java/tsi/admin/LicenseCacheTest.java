package tsi.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bralatix.sdk.config.PluginFactory;
import com.google.common.eventbus.Subscribe;

import core.traction.Engine;
import core.traction.util.bootstrap.Bootstrap;
import core.traction.util.bootstrap.TestHome;
import core.traction.util.task.RequestTaskService;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tsi.config.ConfigurationManager;
import tsi.sdk.BlogJournal;

/**
 * In a running server with no valid license, the license cache reports a change of the
 * installed license file once, through the event that makes the plugins reload.
 */
public class LicenseCacheTest {

	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	private final AtomicInteger events = new AtomicInteger();

	@Subscribe
	public void onExpiration(CachedLicenseExpirationEvent e) {
		events.incrementAndGet();
	}

	/** Returns once the tasks queued so far, the event's among them, have run. */
	private static void awaitQueuedTasks() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		RequestTaskService.enqueueInSeparateThreadAsUser(Engine.atoms.getSuperUser(), "test-barrier", c -> done.countDown(), null, false);
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	@Test
	public void changedLicenseFileIsReportedOnceThroughTheEvent() throws Exception {
		TestHome home = new TestHome(tmp.newFolder("home"), "port=0\ncurdb=journal\n", "");
		BlogJournal.write(home.dir);
		Bootstrap.main(new String[] {"-home", home.dir.getPath(), "-noExitKeypress"});
		ServerAdmin.events.register(this);
		try {
			CLicenseInfo none = LicenseCache.get();
			assertTrue(none.getProblemDescription(), none.getProblemDescription().startsWith("No license is installed"));
			PluginFactory plugins = ConfigurationManager.getPluginFactory();

			// present but unreadable: the cached license stands until the cache expires
			assertTrue(new File(home.dir, CLicenseInfo.LICENSE_FILE_PATH).mkdirs());
			assertSame(none, LicenseCache.get());
			LicenseCache.expire();
			awaitQueuedTasks();
			assertEquals(1, events.get());
			assertTrue(LicenseCache.get().getProblemDescription().contains("cannot be read"));
			assertNotSame(plugins, ConfigurationManager.getPluginFactory());

			LicenseCache.expire();
			awaitQueuedTasks();
			assertEquals(1, events.get());
		} finally {
			ServerAdmin.events.unregister(this);
			Engine.shutdown.shutdown(false, 2);
			assertEquals(Integer.valueOf(2), home.exitCodes.poll(10, TimeUnit.SECONDS));
		}
	}
}
