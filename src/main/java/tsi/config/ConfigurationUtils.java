package tsi.config;

import com.bralatix.sdk.util.JavaFileUtil;
import com.bralatix.sdk.util.PropertiesUtil;
import com.bralatix.sdk.util.log.Debug;

import core.traction.Engine;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public final class ConfigurationUtils {

	/**
	 * The directory, under the home, holding one directory per plugin.
	 */
	public static final String PLUGINS_DIR = "plugins";

	/**
	 * The plugins' root directories, by name; empty when there are none.
	 */
	public static final List<File> getPluginRoots() {
		final File[] dirs = Engine.config.getMappedSystemFile(PLUGINS_DIR).listFiles(File::isDirectory);
		final List<File> ret = new ArrayList<File>();
		if (dirs != null) {
			Arrays.sort(dirs);
			ret.addAll(Arrays.asList(dirs));
		}
		return ret;
	}

	/**
	 * The properties of the file at path (relative to the roots) in every plugin root and then the
	 * home, each overriding the ones before, over the given defaults (may be null). Unreadable
	 * files are reported and skipped.
	 */
	public static final Properties loadCumulativeConfiguration(String path, Properties defaults) {
		final Properties ret = new Properties();
		if (defaults != null) {
			ret.putAll(defaults);
		}
		final List<File> files = new ArrayList<File>();
		for (File pluginRoot : getPluginRoots()) {
			files.add(new File(pluginRoot, JavaFileUtil.platformSpecificPath(path)));
		}
		files.add(Engine.config.getMappedSystemFile(path));
		for (File f : files) {
			if (f.isFile()) {
				try {
					PropertiesUtil.loadPropertiesUtf8AllowError(ret, f);
				} catch (IOException e) {
					Debug.logError(e, "Cannot read " + f);
				}
			}
		}
		return ret;
	}

	private ConfigurationUtils() {
	}
}
