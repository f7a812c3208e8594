/*
 * Keeps the process-wide set of configuration factories and the directory they came from in static
 * fields, and hands them out through static accessors. An accessor that reaches a factory field
 * throws NullPointerException until an init method has assigned factories, and isInitialized
 * reports whether that has happened. init loads everything and then runs the post-init steps.
 * resetFactories reloads only selected cache types and then clears dependent caches in other
 * modules. TRACTION_SERVER_CONFIG exposes the same factories to the SDK once
 * initServerConfiguration installs it.
 */
package tsi.config;

import com.bralatix.sdk.Configuration;
import com.bralatix.sdk.SdkFactory;
import com.bralatix.sdk.Server;
import com.bralatix.sdk.ServerShuttingDownException;
import com.bralatix.sdk.TractionRequest;
import com.bralatix.sdk.UserAgent;
import com.bralatix.sdk.admin.AbstractAuthenticator;
import com.bralatix.sdk.admin.Login;
import com.bralatix.sdk.admin.Permission;
import com.bralatix.sdk.admin.UserDirectoryException;
import com.bralatix.sdk.config.CacheType;
import com.bralatix.sdk.config.DataFactory;
import com.bralatix.sdk.config.EntryClassFactory;
import com.bralatix.sdk.config.EntryFieldFactory;
import com.bralatix.sdk.config.FileTemplateFactory;
import com.bralatix.sdk.config.IndexEntryTypeFactory;
import com.bralatix.sdk.config.JavascriptFactory;
import com.bralatix.sdk.config.ListTypeFactory;
import com.bralatix.sdk.config.MessageFactory;
import com.bralatix.sdk.config.PluginFactory;
import com.bralatix.sdk.config.ProjectTemplateFactory;
import com.bralatix.sdk.config.ProxyRegistry;
import com.bralatix.sdk.config.QueryTypeFactory;
import com.bralatix.sdk.config.SearchFactory;
import com.bralatix.sdk.config.ServerConfiguration;
import com.bralatix.sdk.config.SkinFactory;
import com.bralatix.sdk.config.TabFactory;
import com.bralatix.sdk.config.TransformerFactory;
import com.bralatix.sdk.config.UserDirectoryComponentFactory;
import com.bralatix.sdk.config.ViewFactory;
import com.bralatix.sdk.config.i18nFactory;
import com.bralatix.sdk.event.Notifier;
import com.bralatix.sdk.feed.input.FeedManager;
import com.bralatix.sdk.props.tag.ConfigTag;
import com.bralatix.sdk.sdl.tag.content.FileInclude;
import com.bralatix.sdk.sdl.tag.lang.CompareTag;
import com.bralatix.sdk.settings.SettingTypeProvider;
import com.bralatix.sdk.util.OperationRegistration;
import com.bralatix.sdk.util.log.Debug;
import com.bralatix.sdk.util.log.LoggingAdapterUtil;

import core.traction.Engine;
import core.traction.sdk.admin.AuthenticationHistoryManager;
import core.traction.sdk.admin.LiveGroupDefinition;
import core.traction.sdk.event.Notifier_;
import core.traction.sdk.feed.FeedManager_;
import core.traction.sdk.live.ActivityRegistry_;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import tsi.auth.AuthProvider;
import tsi.auth.AuthProviderSet;
import tsi.cache.CacheManager;
import tsi.eval.StopList;
import tsi.file.HardCodedDefaultProfilePictureData;
import tsi.http.data.DataCache;
import tsi.sdk.SdkFactory_;
import tsi.sdk.Server_;
import tsi.sdk.props.LogoImageProperty;
import tsi.xmlrpc;

/**
 * Every field and method is static, so all callers share one configuration state.
 */
public final class ConfigurationManager {

	/**
	 * Directory name used by initStandard, initForTesting and initForSdlDoc.
	 */
	public static final String STANDARD_CONFIGURATION_DIRECTORY_NAME = "config";

	public static final String SUBDIR_MISC = "misc";

	/**
	 * Passed to ConfigurationUtils.loadCumulativeConfiguration when a cache reset clears both
	 * PLUGINS and GENERAL.
	 */
	private static final String LOGGING_ALIASES_CONFIGURATION_FILE_PATH = "config/logs/aliases.properties";

	/**
	 * Writers init and resetFactories hold the class lock, while readers take none; volatile makes
	 * the latest assigned reference visible to them.
	 */
	private static volatile Factories factories;
	/**
	 * Directory from the last init method; resetFactories reloads from this same directory and
	 * initParserConfiguration reads it too.
	 */
	private static volatile String configDir;

	/**
	 * Not volatile, and initForSdlDoc does not set it, so after initForSdlDoc alone it stays null.
	 */
	private static BiConsumer<Permission, Configuration> permissionConfigurationSetter;

	/**
	 * Plain string concatenation with the platform separator, e.g. "config" gives config/misc on
	 * Unix; new File does not check that the directory exists.
	 */
	public static final File getMiscDirectory(String configurationDirectoryPath) {
		return new File(configurationDirectoryPath + File.separator + SUBDIR_MISC);
	}

	/**
	 * Test setup: standard directory and the testing loader, without the logging, timing report or
	 * post-init steps that init performs.
	 */
	public static final void initForTesting() {
		configDir = STANDARD_CONFIGURATION_DIRECTORY_NAME;
		permissionConfigurationSetter = Permission.getPermissionConfigurationSetter();
		factories = FactoriesLoader.forTesting(configDir);
	}

	/**
	 * Loads factories for SDL documentation; unlike initForTesting it leaves
	 * permissionConfigurationSetter unchanged.
	 */
	public static final void initForSdlDoc() {
		configDir = STANDARD_CONFIGURATION_DIRECTORY_NAME;
		factories = FactoriesLoader.forSdlDoc(configDir);
	}

	public static final void initStandard() {
		init(STANDARD_CONFIGURATION_DIRECTORY_NAME);
	}

	/**
	 * @return The configuration directory used to load factories
	 */
	public static final String getConfigDir() {
		return configDir;
	}

	/**
	 * Called during server start or disk re-init to load fresh persistent data.
	 */
	public static final synchronized void init(String useConfigDir) {
		// configDir changes before loading starts, so getConfigDir already reports the new
		// directory while factories still holds the previous set, or null on first start.
		configDir = useConfigDir;

		/* Log the configuration directory. */
		Debug.logInfo("Loading configuration data from " + useConfigDir);
		
		// Assigned before the loader runs, so any code that reads getPermissionConfigurationSetter
		// during loading sees the current value.
		permissionConfigurationSetter = Permission.getPermissionConfigurationSetter();

		// The new set replaces the old in one volatile write, so a reader sees either the old
		// reference or the complete new one.
		factories = FactoriesLoader.forInit(configDir);
		
		Debug.logInfo("Configuration data loading complete.");

		// Reached only when the loader did not throw; an exception propagates and skips the timing
		// report and the post-init steps.
		Engine.config.reportTiming();

		// Post-initialization steps.
		onSuccessfulInit();
	}

	public static final BiConsumer<Permission, Configuration> getPermissionConfigurationSetter() {
		return permissionConfigurationSetter;
	}

	/**
	 * Final steps for configuration initialization.
	 */
	private static final void onSuccessfulInit() {
		// Runs only after factories has been assigned, so anything these resets read through the
		// accessors comes from the new set.
		StopList.init();
		ActivityRegistry_.reset();
	}

	/**
	 * Mainly not for random production code but for test harness
	 * and sometimes for diagnostic purposes.
	 */
	public static final String debug() {
		// Throws NullPointerException before initialization, because handlerFactory is read from a
		// null factories.
		return "factories = " + factories + " / " + factories.handlerFactory;
	}

	public static final void initParserConfiguration() {
		// Uses the directory stored by the last init method; before any init configDir is null.
		ParserConfiguration.init(configDir);
	}

	/**
	 * @return True iff all loadable configuration data is set. Useful for methods
	 * that might be called from various error handling and setup paths where
	 * we'd like to degrade gracefully if all configuration isn't present.
	 */
	public static boolean isInitialized() {
		// Checks only the reference, so initForTesting and initForSdlDoc also make this return
		// true.
		return factories != null;
	}

	/**
	 * Reloads only the configuration data for the requested cache types
	 * instead of completely reloading *all* configuration data.
	 * <p><br>
	 * <h2><em>*** WARNING - HIGH PROFILE OPERATION ***</em></h2>
	 * @return the cache types actually cleared (may be more
	 * than the input cache types due to dependencies)
	 */
	public static final synchronized Set<CacheType> resetFactories(Set<CacheType> requestedCacheTypes) {
		Debug.cache.println("Resetting factories (requested cache types: ", requestedCacheTypes, ")");
		Debug.logInfo("Reloading selected configuration data from " + configDir);
		
		// Runs before the reload, so it has already happened even when the loader throws.
		Engine.config.onBeforeClearCaches();

		// The loader receives the current factories along with the requested types and returns
		// both the new Factories and the set of cache types it actually cleared.
		FactoriesLoader.ReinitializationResult reinitializationResult = FactoriesLoader.forReInit(configDir, factories, requestedCacheTypes);
		factories = reinitializationResult.factories();
		Debug.logInfo("Configuration data reloading complete.");
		// Follow-up clearing is driven by the cleared set rather than the requested one, so
		// dependent types the loader added are handled too.
		onSuccessfulClearCaches(reinitializationResult.getCacheTypesCleared());

		return reinitializationResult.getCacheTypesCleared();
	}

	/**
	 * Final steps for clear-caches operation, where we fixup/realign some key
	 * configuration-related objects with the newly initialized factories
	 * and clear caches in other modules as appropriate.
	 */
	private static final void onSuccessfulClearCaches(
		Set<CacheType> cacheTypes) {
		
		//	Clear server caches.
		if (cacheTypes.contains(CacheType.GENERAL) || cacheTypes.contains(CacheType.PRINCIPALS)) {
			Debug.logInfo("Clearing server mini cache.");
			// Either type alone enters this block, and the two flags let the server caches clear
			// general and principal data separately.
			CacheManager.clearServerCaches(cacheTypes.contains(CacheType.GENERAL), cacheTypes.contains(CacheType.PRINCIPALS));
	
			Debug.logInfo("Clearing the TractionGroup definition cache.");
			LiveGroupDefinition.clearCache();
		}

		if (cacheTypes.contains(CacheType.GENERAL)) {
			Debug.logInfo("Clearing http data cache.");
			DataCache.clear();

			//	Rebuild the server-level cache of the default profile-picture data.
			Debug.logInfo("Re-initializing hard-coded server default profile picture image cache.");
			HardCodedDefaultProfilePictureData.init();
			
			LogoImageProperty.initFactoryDefault();

			ActivityRegistry_.reset();

			//	Reinitialize the logging aliases map whenever the plugins have been reloaded.
			if (cacheTypes.contains(CacheType.PLUGINS)) {
				// Nested inside the GENERAL check, so a cleared set with PLUGINS but without
				// GENERAL leaves the logging aliases unchanged.
				LoggingAdapterUtil.setLogAliases(
					ConfigurationUtils.loadCumulativeConfiguration(
						LOGGING_ALIASES_CONFIGURATION_FILE_PATH,
						null));
			}
		}

		if (cacheTypes.contains(CacheType.XMLRPC_HANDLERS)) {
			Debug.logInfo("Clearing XMLRPC handler cache.");
			xmlrpc.clearCaches();
		}

		//	If the user directories have been refreshed, reload auth components.
		if (cacheTypes.contains(CacheType.USER_DIRECTORIES)) {
			Debug.logInfo("Initializing user directory.");
			// Authenticator caches and the login manager are refreshed only when
			// AuthProviderSet.clearCaches returns true.
			if (AuthProviderSet.clearCaches()) {
				AbstractAuthenticator.onClearCaches();
				AuthProvider.getCurrentUserDirectory().getLoginManager();
			}
		}

		//	If properties data has been reloaded, clear the setting data caches.
		if (cacheTypes.contains(CacheType.PROPERTIES_DATA)) {
			Debug.logInfo("Clearing setting data caches.");
			Engine.admin.clearDataCaches();
		}

		if (cacheTypes.contains(CacheType.JOURNAL_ENTRY)) {
			Debug.logInfo("Clearing journal entry cache (meta).");
			Engine.meta.clearCaches();
		}

		if (cacheTypes.contains(CacheType.DAEMONS)) {
			// Reads factories after resetFactories has reassigned it, so this starts the daemon
			// factory of the new set; the assignment must stay before the call to this method.
			factories.daemonFactory.startIfEnabled();
		}

		// Notify of the server reinitialization.
		if (cacheTypes.contains(CacheType.NOTIFIERS)) {
			Notifier_.notifyServerReinitialization();
		}

		// SDL tag caches are dropped on a GENERAL reset as well as on an SDL reset.
		if (cacheTypes.contains(CacheType.GENERAL) || cacheTypes.contains(CacheType.SDL)) {
			FileInclude.clearCachedData();
			ConfigTag.clearCachedData();
			CompareTag.clearCachedData();
		}
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final SdlFactory_ getSdlFactory() {
		// Each accessor reads factories at call time, so a caller that keeps a returned factory
		// keeps the old one after resetFactories replaces the set.
		return factories.sdlFactory;
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final NormalSkinFactory getNormalSkinFactory() {
		return factories.normalSkinFactory;
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final DigestSkinFactory getDigestSkinFactory() {
		return factories.digestSkinFactory;
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final JavascriptFactory_ getJavascriptFactory() {
		return factories.javascriptFactory;
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final GwtFactory getGwtFactory() {
		return factories.gwtFactory;
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final DataFactory_ getDataFactory() {
		return factories.dataFactory;
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final TokenFactory getTokenFactory() {
		return factories.tokenFactory;
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final TipFactory getTipFactory() {
		return factories.tipFactory;
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final SearchFactory_ getSearchFactory() {
		return factories.searchFactory;
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final EventListenerFactory getEventListenerFactory() {
		return factories.eventListenerFactory;
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final DaemonFactory_ getDaemonFactory() {
		return factories.daemonFactory;
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final ReferenceTypeFactory getReferenceTypeFactory() {
		return factories.refTypeFactory;
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final IconFactory getIconFactory() {
		return factories.iconFactory;
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final UserDirectoryFactory getUserDirectories() {
		return factories.userDirFactory;
	}

	/**
	 * @category Configuration Accessors
	 * @return The factory handling retrieval of {@link FileRepository} instances.
	 */
	public static final FileRepositoryFactory getFileRepositories() {
		return factories.fileRepositoryFactory;
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final SettingFactory getSettingFactory() {
		return factories.settingFactory;
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final EntryBlockFactory getEntryBlocks() {
		return factories.entryBlockFactory;
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final FeedConfiguration getFeedConfiguration() {
		return factories.feedConfig;
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final FileTemplateFactory_ getFileTemplates() {
		return factories.fileTemplateFactory;
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final MailFilterFactory getMailFilters() {
		return factories.mailFilterFactory;
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final EntryFilterFactory getEntryFilters() {
		return factories.entryFilterFactory;
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final EntryClassFactory getEntryClasses() {
		return factories.entryClassFactory;
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final IndexEntryTypeFactory_ getIndexEntryTypes() {
		return factories.indexEntryTypeFactory;
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final TabFactory_ getTabFactory() {
		return factories.tabFactory;
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final ProxyRegistry_ getProxyRegistry() {
		return factories.proxyRegistry;
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final ProjectTemplateFactory_ getProjectTemplates() {
		return factories.projectTemplateFactory;
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final TransformerFactory_ getTransformerFactory() {
		return factories.xfFactory;
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final ActionFactory getActionFactory() {
		return factories.actionFactory;
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final FormParserFactory getFormFactory() {
		return factories.formParserFactory;
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final ViewFactory_ getViewFactory() {
		return factories.viewFactory;
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final HandlerFactory getHandlerFactory() {
		return factories.handlerFactory;
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final i18nFactory_ getI18nFactory() {
		return factories.i18nFactory;
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final PluginFactory_ getPluginFactory() {
		return factories.pluginFactory;
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final UserAgentManager getUserAgentManager() {
		return factories.userAgentManager;
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final JmxRegistry_ getJmxRegistry() {
		return factories.jmxRegistry;
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final XmlFactory getXmlFactory() {
		return factories.xmlFactory;
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final MessageFactory getMessageFactory(String typeName) {
		// Only the name "sec" is recognized; any other name, null included, returns null without
		// reading factories, so that path works even before initialization.
		if ("sec".equals(typeName)) {
			return factories.secMessageFactory;
		} else {
			return null;
		}
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final ImporterFactory getImporters() {
		return factories.importerFactory;
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final MailProtocolFactory getMailProtocols() {
		return factories.mailProtocols;
	}

	public static final ListTypeFactory getListTypeFactory() {
		return factories.listTypeFactory;
	}

	/**
	 * @category Configuration Accessors
	 */
	public static final QueryTypeFactory getSectionFactory() {
		return factories.queryTypeFactory;
	}

	/**
	 * Each getter delegates to the static accessors at call time, so after resetFactories the
	 * adapter serves the new factories without being reinstalled.
	 */
	public static final ServerConfiguration TRACTION_SERVER_CONFIG = new ServerConfiguration() {

		@Override
		public final boolean isInitialized() {
			return ConfigurationManager.isInitialized();
		}

		@Override
		public final Configuration createConfiguration(String name, Map<String, String> properties) {
			// Builds a configuration with no file path, unlike ConfigFile, which keeps the base
			// configuration's path.
			return new Configuration_(name, properties);
		}

		@Override
		public final PluginFactory getPluginFactory() {
			return ConfigurationManager.getPluginFactory();
		}

		@Override
		public final ProjectTemplateFactory getProjectTemplateFactory() {
			return ConfigurationManager.getProjectTemplates();
		}

		@Override
		public final TransformerFactory getTransformerFactory() {
			return ConfigurationManager.getTransformerFactory();
		}

		@Override
		public final FileTemplateFactory getFileTemplateFactory() {
			// Returns the SDK-facing factory held by the internal file template factory rather
			// than the internal one itself.
			return ConfigurationManager.getFileTemplates().getSdkFileTemplateFactory();
		}

		@Override
		public final Notifier getNotifier() {
			return Notifier_.getInstance();
		}

		@Override
		public final DaemonFactory_ getDaemonFactory() {
			return ConfigurationManager.getDaemonFactory();
		}

		@Override
		public final JavascriptFactory getJavascriptFactory() {
			return ConfigurationManager.getJavascriptFactory();
		}

		@Override
		public final ViewFactory getViewFactory() {
			return ConfigurationManager.getViewFactory();
		}

		@Override
		public final i18nFactory getI18nFactory() {
			return ConfigurationManager.getI18nFactory();
		}

		@Override
		public final Server getServer() {
			return Server_.getInstance();
		}

		@Override
		public final SdkFactory getSdkFactory() {
			return SdkFactory_.getUniversalInstance();
		}

		@Override
		public final SearchFactory getSearchFactory() {
			return ConfigurationManager.getSearchFactory();
		}

		@Override
		public final IndexEntryTypeFactory getIndexEntryTypeFactory() {
			return ConfigurationManager.getIndexEntryTypes();
		}

		@Override
		public final TabFactory getTabFactory() {
			return ConfigurationManager.getTabFactory();
		}

		@Override
		public final DataFactory getDataFactory() {
			return ConfigurationManager.getDataFactory();
		}

		@Override
		public final SettingTypeProvider getSettingTypeProvider() {
			// The setting factory serves as the SDK's setting type provider.
			return ConfigurationManager.getSettingFactory();
		}

		@Override
		public final UserDirectoryComponentFactory getUserDirectoryComponentFactory() {
			return ConfigurationManager.getUserDirectories();
		}

		@Override
		public final MessageFactory getMessageFactory(String typeName) {
			return ConfigurationManager.getMessageFactory(typeName);
		}

		@Override
		public final EntryFieldFactory getEntryFieldFactory() {
			// The token factory serves as the SDK's entry field factory.
			return ConfigurationManager.getTokenFactory();
		}

		@Override
		public final EntryClassFactory getEntryClassFactory() {
			return ConfigurationManager.getEntryClasses();
		}

		@Override
		public final void recordAuthenticationAttempt(TractionRequest req, Login<?> login, UserDirectoryException e) {
			// A null exception counts as a successful attempt; a RuntimeException while recording
			// is logged as a warning and not passed to the caller.
			try {
				AuthenticationHistoryManager historyManager = Engine.admin.getUserManager().getAuthenticationHistoryManager();
				if (e == null) {
					historyManager.recordSuccessfulAttempt(login.getPrincipal(), req.getRemoteIpAddress());
				} else {
					historyManager.recordFailedAttempt(login.getPrincipal(), req.getRemoteIpAddress());
				}
			} catch (RuntimeException unexpected) {
				Debug.logWarning(Debug.auth, unexpected, "Unexpected error recording authentication attempt");
			}
		}

		@Override
		public final OperationRegistration getRegistration(String description) throws ServerShuttingDownException {
			// A ServerShuttingDownException from the tracker passes straight to the caller.
			return Engine.shutdown.getOperationsTracker().criticalBackgroundTasks()
				.getOperationRegistration(description);
		}

		@Override
		public final FeedManager getFeedManager() {
			return FeedManager_.get();
		}

		@Override
		public final ProxyRegistry getProxyRegistry() {
			return ConfigurationManager.getProxyRegistry();
		}

		@Override
		public final UserAgent getUserAgentFromName(String name) {
			// Looks up by user agent name, whereas the next method passes a raw User-Agent header
			// string.
			return ConfigurationManager.getUserAgentManager().getUserAgentFromUserAgentName(name);
		}

		@Override
		public final UserAgent getUserAgentFromUserAgentString(String uaString) {
			return ConfigurationManager.getUserAgentManager().getUserAgentFromUserAgentHeader(uaString);
		}

		@Override
		public final ListTypeFactory getListTypeFactory() {
			return ConfigurationManager.getListTypeFactory();
		}

		@Override
		public final QueryTypeFactory getQueryTypes() {
			// getQueryTypes is served by getSectionFactory, which returns the query type factory.
			return ConfigurationManager.getSectionFactory();
		}

		@Override
		public final SkinFactory getNormalSkins() {
			return ConfigurationManager.getNormalSkinFactory();
		}

		@Override
		public final SkinFactory getDigestSkins() {
			return ConfigurationManager.getDigestSkinFactory();
		}


	};

	/**
	 * Should be associated with the normal server startup.
	 */
	public static final void initServerConfiguration() {
		// Installing the adapter does not load anything; its factory getters still need an init
		// method to have run first.
		ServerConfiguration.init(TRACTION_SERVER_CONFIG);
	}
}
