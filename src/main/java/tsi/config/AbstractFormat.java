/*
 * Gives a configuration format its lookups from one subclass method, loadProperties, which fills a
 * map from file to properties for one folder of one root. Every lookup reads the whole folder into
 * a fresh LinkedHashMap and then picks from it, so nothing is cached here. Subclasses wrap their
 * reading in startTiming and stopTiming on one thread; reportTiming logs the sum, and report sends
 * read failures to the error stream.
 */
package tsi.config;

import com.bralatix.sdk.util.log.Debug;

import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A configuration format over loadProperties, which reads one folder of one root; it also keeps
 * the time spent reading, and reports unreadable files.
 */
public abstract class AbstractFormat implements ConfigurationFormat {

	private volatile PrintWriter errorStream = Debug.err;

	private final AtomicLong nanos = new AtomicLong();

	/**
	 * Per thread, so concurrent reads time themselves apart; stopTiming with no start on its
	 * thread adds nothing.
	 */
	private final ThreadLocal<Long> started = new ThreadLocal<>();

	abstract void loadProperties(PluginFolder plugin, ConfigurationFolder folder, Map<ConfigurationFile, LoadedProperties> outParams);

	@Override
	public LoadedProperties getProperties(PluginFolder plugin, ConfigurationFile file) {
		final Map<ConfigurationFile, LoadedProperties> all = new LinkedHashMap<>();
		loadProperties(plugin, file.getFolder(), all);
		// Null when loadProperties yields nothing for that file.
		return all.get(file);
	}

	@Override
	public void getAllProperties(PluginFolder plugin, ConfigurationFolder folder, Map<String, LoadedProperties> entries) {
		final Map<ConfigurationFile, LoadedProperties> all = new LinkedHashMap<>();
		loadProperties(plugin, folder, all);
		for (Map.Entry<ConfigurationFile, LoadedProperties> e : all.entrySet()) {
			// A name already in entries is overwritten, so a later root's file replaces an earlier
			// one of the same name.
			entries.put(e.getKey().getName(), e.getValue());
		}
	}

	@Override
	public void getFiles(PluginFolder plugin, ConfigurationFolder folder, Collection<ConfigurationFile> files) {
		final Map<ConfigurationFile, LoadedProperties> all = new LinkedHashMap<>();
		loadProperties(plugin, folder, all);
		files.addAll(all.keySet());
	}

	@Override
	public void setErrorStream(PrintWriter errorStream) {
		this.errorStream = errorStream;
	}

	@Override
	public void reportTiming() {
		// Truncated to whole milliseconds: 2,999,999 ns shows as 2 ms.
		Debug.logInfo(getClass().getSimpleName() + " read configuration files in " + (nanos.get() / 1000000) + " ms.");
	}

	protected final void startTiming() {
		started.set(System.nanoTime());
	}

	protected final void stopTiming() {
		final Long start = started.get();
		if (start != null) {
			nanos.addAndGet(System.nanoTime() - start);
			started.remove();
		}
	}

	protected final void report(Path path, Exception e) {
		errorStream.println("ERROR: Cannot read configuration " + path + ": " + e);
		errorStream.flush();
	}
}
