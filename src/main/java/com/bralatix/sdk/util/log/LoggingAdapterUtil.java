/*
 * Keeps the logger-name aliases as an immutable map, which setLogAliases replaces whole from a
 * Properties set.
 */
package com.bralatix.sdk.util.log;

import java.util.Map;
import java.util.Properties;

/**
 * The aliases of logger names (config/logs/aliases.properties: alias=logger name).
 */
public final class LoggingAdapterUtil {

	private static volatile Map<String, String> logAliases = Map.of();

	public static final void setLogAliases(Properties aliases) {
		final java.util.HashMap<String, String> map = new java.util.HashMap<String, String>();
		for (String alias : aliases.stringPropertyNames()) {
			map.put(alias, aliases.getProperty(alias));
		}
		// The field is swapped only once the copy is complete, so readers see the old table or the
		// new one, never a half-built one.
		logAliases = Map.copyOf(map);
	}

	private LoggingAdapterUtil() {
	}
}
