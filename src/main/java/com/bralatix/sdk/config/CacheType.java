package com.bralatix.sdk.config;

/**
 * The kinds of server caches that can be cleared and reloaded.
 */
public enum CacheType {
	GENERAL,
	PRINCIPALS,
	PLUGINS,
	XMLRPC_HANDLERS,
	USER_DIRECTORIES,
	PROPERTIES_DATA,
	JOURNAL_ENTRY,
	DAEMONS,
	NOTIFIERS,
	SDL,
	GC
}
