/*
 * Holds the one server configuration the SDK reaches statically, and declares what it supplies:
 * each element kind's factory, the server, notifier, feed manager, proxy registry, user agent
 * lookups and login recording. getInstance stays null until init runs.
 */
package com.bralatix.sdk.config;

import com.bralatix.sdk.Configuration;
import com.bralatix.sdk.SdkFactory;
import com.bralatix.sdk.Server;
import com.bralatix.sdk.ServerShuttingDownException;
import com.bralatix.sdk.TractionRequest;
import com.bralatix.sdk.UserAgent;
import com.bralatix.sdk.admin.Login;
import com.bralatix.sdk.admin.UserDirectoryException;
import com.bralatix.sdk.event.Notifier;
import com.bralatix.sdk.feed.input.FeedManager;
import com.bralatix.sdk.settings.SettingTypeProvider;
import com.bralatix.sdk.util.OperationRegistration;

import java.util.Map;

import tsi.config.DaemonFactory_;

/**
 * The server's configuration as the SDK sees it. The server registers its instance at start.
 */
public abstract class ServerConfiguration {

	/**
	 * Volatile so a configuration registered on the starting thread is seen by request threads
	 * without locking.
	 */
	private static volatile ServerConfiguration instance;

	public static final void init(ServerConfiguration config) {
		// A later call replaces the earlier instance outright.
		instance = config;
	}

	/**
	 * @return null until the server has registered its configuration
	 */
	public static final ServerConfiguration getInstance() {
		return instance;
	}

	/**
	 * A registered instance can still answer false here; being registered and being initialized
	 * are asked separately.
	 */
	public abstract boolean isInitialized();

	public abstract Configuration createConfiguration(String name, Map<String, String> properties);

	public abstract PluginFactory getPluginFactory();

	public abstract ProjectTemplateFactory getProjectTemplateFactory();

	public abstract TransformerFactory getTransformerFactory();

	public abstract FileTemplateFactory getFileTemplateFactory();

	public abstract Notifier getNotifier();

	public abstract DaemonFactory_ getDaemonFactory();

	public abstract JavascriptFactory getJavascriptFactory();

	public abstract ViewFactory getViewFactory();

	public abstract i18nFactory getI18nFactory();

	public abstract Server getServer();

	public abstract SdkFactory getSdkFactory();

	public abstract SearchFactory getSearchFactory();

	public abstract IndexEntryTypeFactory getIndexEntryTypeFactory();

	public abstract TabFactory getTabFactory();

	public abstract DataFactory getDataFactory();

	public abstract SettingTypeProvider getSettingTypeProvider();

	public abstract UserDirectoryComponentFactory getUserDirectoryComponentFactory();

	/**
	 * One factory per message type, chosen by the type's name.
	 */
	public abstract MessageFactory getMessageFactory(String typeName);

	public abstract EntryFieldFactory getEntryFieldFactory();

	public abstract EntryClassFactory getEntryClassFactory();

	/**
	 * @param e null for a successful login
	 */
	public abstract void recordAuthenticationAttempt(TractionRequest req, Login<?> login, UserDirectoryException e);

	/**
	 * Once the server is shutting down this throws ServerShuttingDownException rather than start
	 * new work, so callers must be ready for it.
	 */
	public abstract OperationRegistration getRegistration(String description) throws ServerShuttingDownException;

	public abstract FeedManager getFeedManager();

	public abstract ProxyRegistry getProxyRegistry();

	/**
	 * A user agent is found either by its configured name or from a request's User-Agent header
	 * value.
	 */
	public abstract UserAgent getUserAgentFromName(String name);

	public abstract UserAgent getUserAgentFromUserAgentString(String uaString);

	public abstract ListTypeFactory getListTypeFactory();

	public abstract QueryTypeFactory getQueryTypes();

	/**
	 * Skins come in two separate sets, one for normal pages and one for digests.
	 */
	public abstract SkinFactory getNormalSkins();

	public abstract SkinFactory getDigestSkins();
}
