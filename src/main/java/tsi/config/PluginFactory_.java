package tsi.config;

import com.bralatix.sdk.config.CacheType;
import com.bralatix.sdk.config.PluginFactory;
import com.google.common.eventbus.Subscribe;

import core.traction.Engine;

import java.io.File;
import java.nio.file.Path;
import java.util.EnumSet;

import tsi.admin.CachedLicenseExpirationEvent;
import tsi.admin.ServerAdmin;

/**
 * The installed plugins: the directories under the home's "plugins" directory. A plugin supplies
 * files under the same home-relative paths as the home's own.
 */
public final class PluginFactory_ implements PluginFactory {

	/**
	 * The file to serve for a path under the home: the path itself if it exists, else the first
	 * plugin's file at the same home-relative path, else the path unchanged.
	 */
	public final String getMappedFilepath(String filePath) {
		final File file = new File(filePath);
		if (file.exists()) {
			return filePath;
		}
		final Path home = Engine.config.getHome().toPath().toAbsolutePath().normalize();
		final Path path = file.toPath().toAbsolutePath().normalize();
		if (path.startsWith(home)) {
			final Path relative = home.relativize(path);
			for (File pluginRoot : ConfigurationUtils.getPluginRoots()) {
				final File inPlugin = new File(pluginRoot, relative.toString());
				if (inPlugin.exists()) {
					return inPlugin.getPath();
				}
			}
		}
		return filePath;
	}

	/**
	 * A license change can change which plugins may run, so the plugins are reloaded whenever the
	 * license cache reports one. Registering again has no further effect.
	 */
	public static final void initCachedLicenseExpirationListener() {
		ServerAdmin.events.register(CACHED_LICENSE_EXPIRATION_LISTENER);
	}

	private static final Object CACHED_LICENSE_EXPIRATION_LISTENER = new Object() {
		@Subscribe
		public void onCachedLicenseExpiration(CachedLicenseExpirationEvent event) {
			ConfigurationManager.resetFactories(EnumSet.of(CacheType.PLUGINS));
		}
	};
}
