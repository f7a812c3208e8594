package tsi.config;

import com.bralatix.sdk.util.JavaFileUtil;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's home directory and the configuration read from it: relative paths resolve against
 * the home. Configuration folders are read from each plugin root and then from the home, so the
 * home's files override a plugin's of the same name.
 */
public final class ConfigurationSystem {

	private volatile File home;

	private final PropertiesFileFormat propertiesFormat = PropertiesFileFormat.createInstance();

	private final List<ConfigurationFormat> formats = List.of(propertiesFormat);

	public static final ConfigurationSystem createDefaultInstance() {
		return new ConfigurationSystem(new File(System.getProperty("user.dir")).getAbsoluteFile());
	}

	private ConfigurationSystem(File home) {
		this.home = home;
	}

	public final File getHome() {
		return home;
	}

	/**
	 * Makes the given directory the home (-home); a relative path resolves against the working
	 * directory.
	 */
	public final void setHomeDirectory(File home) {
		this.home = home.getAbsoluteFile();
	}

	/**
	 * The file a path names: an absolute path as it is, a relative one under the home.
	 */
	public final File getMappedSystemFile(String path) {
		final File f = new File(JavaFileUtil.platformSpecificPath(path));
		return f.isAbsolute() ? f : new File(home, f.getPath());
	}

	/**
	 * The file a path names: an absolute path as it is, a relative one under the home.
	 */
	public final File getFileOrHomeDirectoryRelativeFile(String path) {
		return getMappedSystemFile(path);
	}

	/**
	 * The path of the file that a path with / separators names (see getMappedSystemFile).
	 */
	public final String getMappedSystemPlatformIndependentFilePath(String path) {
		return getMappedSystemFile(path).getPath();
	}

	/**
	 * True when the home is the working directory or lies below it.
	 */
	public final boolean isHomeDescendantOfWorkingDirectory() {
		return home.toPath().normalize().startsWith(new File(System.getProperty("user.dir")).getAbsoluteFile().toPath().normalize());
	}

	/**
	 * The path, relative to the home and with / separators, of a file named relative to the
	 * working directory (or absolute); null when the file is not inside the home.
	 */
	public final String getHomeRelativePath(File file) {
		final Path homePath = home.toPath().normalize();
		final Path filePath = file.getAbsoluteFile().toPath().normalize();
		if (!filePath.startsWith(homePath)) {
			return null;
		}
		return JavaFileUtil.platformIndependentPath(homePath.relativize(filePath).toString());
	}

	/**
	 * The first existing file of the path: under the home, then (unless the scope is ROOT_ONLY)
	 * under each plugin root.
	 * @return null if there is none
	 */
	public final File findFile(String path, ConfigurationSearchScope scope) {
		final File inHome = getMappedSystemFile(path);
		if (inHome.exists()) {
			return inHome;
		}
		if (scope != ConfigurationSearchScope.ROOT_ONLY) {
			for (File pluginRoot : ConfigurationUtils.getPluginRoots()) {
				final File inPlugin = new File(pluginRoot, JavaFileUtil.platformSpecificPath(path));
				if (inPlugin.exists()) {
					return inPlugin;
				}
			}
		}
		return null;
	}

	/**
	 * The .properties files of the folder (relative to the home and to each plugin root), by name
	 * without extension.
	 */
	public final Map<String, LoadedProperties> loadPropertiesFiles(String directoryPath) {
		return loadConfigurationFiles(directoryPath, ConfigurationFile.PROPERTIES);
	}

	/**
	 * The files of the folder with the extension; only files in properties format have their
	 * content read.
	 */
	final Map<String, LoadedProperties> loadConfigurationFiles(String directoryPath, ConfigurationFile.Extension extension) {
		final ConfigurationFolder folder = new ConfigurationFolder(directoryPath, extension);
		final Map<String, LoadedProperties> ret = new LinkedHashMap<String, LoadedProperties>();
		// An absolute folder lies under no root: it is read once.
		final List<PluginFolder> roots = folder.getPath().isAbsolute() ? List.of(new PluginFolder(home.toPath(), null)) : getRoots();
		for (PluginFolder root : roots) {
			propertiesFormat.getAllProperties(root, folder, ret);
		}
		return ret;
	}

	/**
	 * The plugin roots, then the home.
	 */
	final List<PluginFolder> getRoots() {
		final List<PluginFolder> ret = new ArrayList<PluginFolder>();
		for (File pluginRoot : ConfigurationUtils.getPluginRoots()) {
			ret.add(new PluginFolder(pluginRoot.toPath(), pluginRoot.getName()));
		}
		ret.add(new PluginFolder(home.toPath(), null));
		return ret;
	}

	public final void reportTiming() {
		for (ConfigurationFormat format : formats) {
			format.reportTiming();
		}
	}

	/**
	 * Drops what the formats have cached, so the reload reads the files again.
	 */
	public final void onBeforeClearCaches() {
		for (ConfigurationFormat format : formats) {
			format.clearCachedConfigurations();
		}
	}
}
