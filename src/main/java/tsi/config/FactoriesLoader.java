/*
 * Builds a full Factories set from a configuration directory, and on reload decides which
 * factories to rebuild from the cache types requested. The three entry points for start-up, tests
 * and SDL documentation all call load with no difference between them. forReInit either loads a
 * full set or copies the current one and swaps in fresh factories for the requested types,
 * returning them with the widened set of cleared types; it never assigns a field of the set it is
 * given.
 */
package tsi.config;

import com.bralatix.sdk.config.CacheType;
import com.bralatix.sdk.config.EntryClassFactory;
import com.bralatix.sdk.config.ListTypeFactory;
import com.bralatix.sdk.config.MessageFactory;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Builds the factories from a configuration directory.
 */
public final class FactoriesLoader {

	/**
	 * The factories after a reload, and the cache types the reload cleared.
	 */
	public static record ReinitializationResult(Factories factories, Set<CacheType> cacheTypesCleared) {

		/**
		 * Same value as the record's own cacheTypesCleared() accessor.
		 */
		public Set<CacheType> getCacheTypesCleared() {
			return cacheTypesCleared;
		}
	}

	public static final Factories forInit(String configDir) {
		return load(configDir);
	}

	public static final Factories forTesting(String configDir) {
		return load(configDir);
	}

	public static final Factories forSdlDoc(String configDir) {
		return load(configDir);
	}

	/**
	 * PLUGINS also clears GENERAL, since plugins add to every part of the configuration; GENERAL
	 * reloads every factory. Otherwise SDL, DAEMONS, USER_DIRECTORIES and NOTIFIERS reload their own factory
	 * and the rest are kept; the other cache types lie outside the factories.
	 */
	public static final ReinitializationResult forReInit(String configDir, Factories current, Set<CacheType> requested) {
		// EnumSet.copyOf throws on an empty collection that is not itself an EnumSet, hence the
		// empty branch; copying also keeps GENERAL from being added to the caller's set.
		final Set<CacheType> cleared = requested.isEmpty() ? EnumSet.noneOf(CacheType.class) : EnumSet.copyOf(requested);
		if (cleared.contains(CacheType.PLUGINS)) {
			cleared.add(CacheType.GENERAL);
		}
		final Factories factories;
		// Example: requested {PLUGINS} becomes {PLUGINS, GENERAL} and every factory is built anew;
		// requested {SDL, NOTIFIERS} copies current and replaces only sdlFactory and
		// eventListenerFactory.
		if (cleared.contains(CacheType.GENERAL)) {
			factories = load(configDir);
		} else {
			factories = current.copy();
			if (cleared.contains(CacheType.SDL)) {
				factories.sdlFactory = new SdlFactory_(configDir);
			}
			if (cleared.contains(CacheType.DAEMONS)) {
				factories.daemonFactory = new DaemonFactory_();
			}
			if (cleared.contains(CacheType.USER_DIRECTORIES)) {
				factories.userDirFactory = new UserDirectoryFactory();
			}
			if (cleared.contains(CacheType.NOTIFIERS)) {
				factories.eventListenerFactory = new EventListenerFactory();
				// The new listener factory reads the listeners directory before the result leaves
				// this method, so callers never get it without its listeners.
				factories.eventListenerFactory.init(configDir);
			}
		}
		// An unmodifiable view, so callers cannot change the cleared types.
		return new ReinitializationResult(factories, Collections.unmodifiableSet(cleared));
	}

	/**
	 * Factories that read files get configDir through their constructor or init; the others are
	 * given no directory.
	 */
	private static final Factories load(String configDir) {
		final Factories f = new Factories();
		f.sdlFactory = new SdlFactory_(configDir);
		f.normalSkinFactory = new NormalSkinFactory();
		f.digestSkinFactory = new DigestSkinFactory();
		f.javascriptFactory = new JavascriptFactory_();
		f.gwtFactory = new GwtFactory();
		f.dataFactory = new DataFactory_();
		f.tokenFactory = new TokenFactory();
		f.tokenFactory.init(configDir);
		f.tipFactory = new TipFactory();
		f.searchFactory = new SearchFactory_();
		f.eventListenerFactory = new EventListenerFactory();
		f.eventListenerFactory.init(configDir);
		f.daemonFactory = new DaemonFactory_();
		f.refTypeFactory = new ReferenceTypeFactory();
		f.refTypeFactory.init(configDir);
		f.iconFactory = new IconFactory();
		f.userDirFactory = new UserDirectoryFactory();
		f.fileRepositoryFactory = new FileRepositoryFactory();
		f.settingFactory = new SettingFactory();
		f.settingFactory.init(configDir);
		f.entryBlockFactory = new EntryBlockFactory();
		f.feedConfig = new FeedConfiguration();
		f.fileTemplateFactory = new FileTemplateFactory_();
		f.fileTemplateFactory.init(configDir);
		f.mailFilterFactory = new MailFilterFactory();
		f.entryFilterFactory = new EntryFilterFactory();
		// The SDK interfaces here get empty anonymous implementations, so these fields are never
		// null.
		f.entryClassFactory = new EntryClassFactory() {
		};
		f.indexEntryTypeFactory = new IndexEntryTypeFactory_();
		f.tabFactory = new TabFactory_();
		final ProxyRegistry_ proxyRegistry = new ProxyRegistry_();
		proxyRegistry.init(configDir);
		f.proxyRegistry = proxyRegistry;
		f.projectTemplateFactory = new ProjectTemplateFactory_();
		f.xfFactory = new TransformerFactory_();
		f.xfFactory.init(configDir);
		f.actionFactory = new ActionFactory();
		f.formParserFactory = new FormParserFactory();
		f.formParserFactory.init(configDir);
		f.viewFactory = new ViewFactory_();
		f.viewFactory.init(configDir);
		f.handlerFactory = new HandlerFactory();
		f.i18nFactory = new i18nFactory_();
		f.pluginFactory = new PluginFactory_();
		f.userAgentManager = new UserAgentManager();
		f.userAgentManager.init(configDir);
		f.jmxRegistry = new JmxRegistry_();
		f.xmlFactory = new XmlFactory();
		f.secMessageFactory = new MessageFactory() {
		};
		f.importerFactory = new ImporterFactory();
		f.mailProtocols = new MailProtocolFactory();
		f.listTypeFactory = new ListTypeFactory() {
		};
		final QueryTypeFactory_ queryTypeFactory = new QueryTypeFactory_();
		queryTypeFactory.init(configDir);
		f.queryTypeFactory = queryTypeFactory;
		return f;
	}

	private FactoriesLoader() {
	}
}
