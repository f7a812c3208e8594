package core.traction.journal.atom.data;

import com.bralatix.sdk.CannotInitializeException;
import com.bralatix.sdk.props.GetProperty;
import com.bralatix.sdk.props.PropStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import tsi.sdk.admin.AdminRecord_;

/**
 * The server's own data: the properties of one file (Traction.properties in the home directory).
 */
public final class ServerData {

	/**
	 * Reads the file; a missing file gives empty data that is written on the first commit.
	 */
	public static final ServerData load(final File file) throws CannotInitializeException {
		final Properties props = new Properties();
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				props.load(in);
			} catch (IOException e) {
				throw new CannotInitializeException("Unable to read the server data file " + file.getAbsolutePath() + ": " + e.getMessage());
			}
		}
		return new ServerData(file, props);
	}

	private final File file;
	private final Properties props;

	private ServerData(final File file, final Properties props) {
		this.file = file;
		this.props = props;
	}

	/**
	 * A read-only view of the current values.
	 */
	public final GetProperty getProperties() {
		return new GetProperty() {
			@Override
			public String getProperty(final String name) {
				return props.getProperty(name);
			}

			@Override
			public String[] getPropertyNames() {
				return props.stringPropertyNames().toArray(new String[0]);
			}
		};
	}

	/**
	 * A store that shows the current values with its own changes over them, and writes those
	 * changes to the file when they are committed.
	 */
	public final PropStore openForReadWrite() {
		final Map<String, String> changes = new LinkedHashMap<>();
		return new PropStore() {
			@Override
			public String getProperty(final String name) {
				synchronized (changes) {
					if (changes.containsKey(name)) return changes.get(name);
				}
				return props.getProperty(name);
			}

			@Override
			public String[] getPropertyNames() {
				final Properties view = new Properties();
				view.putAll(props);
				synchronized (changes) {
					changes.forEach((k, v) -> {
						if (v == null) view.remove(k); else view.setProperty(k, v);
					});
				}
				return view.stringPropertyNames().toArray(new String[0]);
			}

			@Override
			public void putProperty(final String name, final String value) {
				synchronized (changes) {
					changes.put(name, value);
				}
			}

			@Override
			public int commitChanges(final AdminRecord_ record) {
				synchronized (changes) {
					final int ret = save(changes);
					if (ret == 0) changes.clear();
					return ret;
				}
			}
		};
	}

	/**
	 * Applies the changes (a null value removes) and writes the file; 0 on success, 1 on failure,
	 * in which case the values in memory stay as they were.
	 */
	private synchronized int save(final Map<String, String> changes) {
		final Properties updated = new Properties();
		updated.putAll(props);
		changes.forEach((k, v) -> {
			if (v == null) updated.remove(k); else updated.setProperty(k, v);
		});
		final File tmp = new File(file.getPath() + ".tmp");
		try {
			try (OutputStream out = new FileOutputStream(tmp)) {
				updated.store(out, "Server data");
			}
			if (!tmp.renameTo(file)) {
				file.delete();
				if (!tmp.renameTo(file)) throw new IOException("Unable to replace " + file);
			}
		} catch (IOException e) {
			tmp.delete();
			return 1;
		}
		props.clear();
		props.putAll(updated);
		return 0;
	}
}
