package core.traction.util.bootstrap;

import core.traction.Engine;
import core.traction.server.WebServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * A server home for tests: a copy of the shipped home with the given server data, and the exit
 * codes the server would have ended the JVM with.
 */
public final class TestHome {

	public final File dir;
	public final BlockingQueue<Integer> exitCodes = new LinkedBlockingQueue<>();

	public TestHome(final File dir, final String serverData, final String console) throws IOException {
		this.dir = dir;
		final Path shipped = Paths.get("home");
		if (Files.isDirectory(shipped)) {
			try (Stream<Path> files = Files.walk(shipped)) {
				for (final Path p : (Iterable<Path>) files::iterator) {
					final Path target = dir.toPath().resolve(shipped.relativize(p).toString());
					if (Files.isDirectory(p)) Files.createDirectories(target);
					else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		Files.write(new File(dir, "Traction.properties").toPath(), serverData.getBytes(StandardCharsets.ISO_8859_1));
		System.setIn(new ByteArrayInputStream(console.getBytes(StandardCharsets.UTF_8)));
		Engine.shutdown.setExitAction(exitCodes::add);
	}

	/**
	 * The next exit code within the given seconds (null: none), once the shutdown that handed it
	 * over has finished, so that the next start is not refused as part of it.
	 */
	public Integer exitCode(final long seconds) throws InterruptedException {
		final Integer code = exitCodes.poll(seconds, TimeUnit.SECONDS);
		while (code != null && Engine.shutdown.isShuttingDown()) Thread.sleep(10);
		return code;
	}

	public static int get(final String path) throws IOException {
		final HttpURLConnection c = (HttpURLConnection) URI.create("http://localhost:" + WebServer.getPort() + path).toURL().openConnection();
		try {
			return c.getResponseCode();
		} finally {
			c.disconnect();
		}
	}
}
