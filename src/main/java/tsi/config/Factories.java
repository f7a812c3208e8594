/*
 * Holds one reference to each factory of a configuration in public, mutable fields.
 * FactoriesLoader fills a new set field by field and hands it out; for a partial reload it takes a
 * copy and replaces only some fields, so the set already in use is not changed.
 */
package tsi.config;

import com.bralatix.sdk.config.EntryClassFactory;
import com.bralatix.sdk.config.ListTypeFactory;
import com.bralatix.sdk.config.MessageFactory;
import com.bralatix.sdk.config.QueryTypeFactory;

/**
 * One complete set of factories, as ConfigurationManager hands them out.
 */
public final class Factories {

	/**
	 * Fields are neither final nor volatile, so assigning one on a set other threads already hold
	 * changes it for them with no ordering guarantee; FactoriesLoader assigns fields only on sets
	 * it has just made.
	 */
	public SdlFactory_ sdlFactory;
	public NormalSkinFactory normalSkinFactory;
	public DigestSkinFactory digestSkinFactory;
	public JavascriptFactory_ javascriptFactory;
	public GwtFactory gwtFactory;
	public DataFactory_ dataFactory;
	public TokenFactory tokenFactory;
	public TipFactory tipFactory;
	public SearchFactory_ searchFactory;
	public EventListenerFactory eventListenerFactory;
	public DaemonFactory_ daemonFactory;
	public ReferenceTypeFactory refTypeFactory;
	public IconFactory iconFactory;
	public UserDirectoryFactory userDirFactory;
	public FileRepositoryFactory fileRepositoryFactory;
	public SettingFactory settingFactory;
	public EntryBlockFactory entryBlockFactory;
	public FeedConfiguration feedConfig;
	public FileTemplateFactory_ fileTemplateFactory;
	public MailFilterFactory mailFilterFactory;
	public EntryFilterFactory entryFilterFactory;
	/**
	 * Typed by an SDK interface, as are secMessageFactory, listTypeFactory and queryTypeFactory;
	 * FactoriesLoader fills the first three with empty anonymous implementations.
	 */
	public EntryClassFactory entryClassFactory;
	public IndexEntryTypeFactory_ indexEntryTypeFactory;
	public TabFactory_ tabFactory;
	public ProxyRegistry_ proxyRegistry;
	public ProjectTemplateFactory_ projectTemplateFactory;
	public TransformerFactory_ xfFactory;
	public ActionFactory actionFactory;
	public FormParserFactory formParserFactory;
	public ViewFactory_ viewFactory;
	public HandlerFactory handlerFactory;
	public i18nFactory_ i18nFactory;
	public PluginFactory_ pluginFactory;
	public UserAgentManager userAgentManager;
	public JmxRegistry_ jmxRegistry;
	public XmlFactory xmlFactory;
	public MessageFactory secMessageFactory;
	public ImporterFactory importerFactory;
	public MailProtocolFactory mailProtocols;
	public ListTypeFactory listTypeFactory;
	public QueryTypeFactory queryTypeFactory;

	/**
	 * A set holding the same factories, for replacing some of them.
	 */
	final Factories copy() {
		// Shallow: the new set points at the same factory objects, so state inside a factory is
		// shared by both sets until a field is reassigned.
		final Factories ret = new Factories();
		// Each field has to be listed here; one left out would be null in the copy, and a partial
		// reload would drop that factory.
		ret.sdlFactory = sdlFactory;
		ret.normalSkinFactory = normalSkinFactory;
		ret.digestSkinFactory = digestSkinFactory;
		ret.javascriptFactory = javascriptFactory;
		ret.gwtFactory = gwtFactory;
		ret.dataFactory = dataFactory;
		ret.tokenFactory = tokenFactory;
		ret.tipFactory = tipFactory;
		ret.searchFactory = searchFactory;
		ret.eventListenerFactory = eventListenerFactory;
		ret.daemonFactory = daemonFactory;
		ret.refTypeFactory = refTypeFactory;
		ret.iconFactory = iconFactory;
		ret.userDirFactory = userDirFactory;
		ret.fileRepositoryFactory = fileRepositoryFactory;
		ret.settingFactory = settingFactory;
		ret.entryBlockFactory = entryBlockFactory;
		ret.feedConfig = feedConfig;
		ret.fileTemplateFactory = fileTemplateFactory;
		ret.mailFilterFactory = mailFilterFactory;
		ret.entryFilterFactory = entryFilterFactory;
		ret.entryClassFactory = entryClassFactory;
		ret.indexEntryTypeFactory = indexEntryTypeFactory;
		ret.tabFactory = tabFactory;
		ret.proxyRegistry = proxyRegistry;
		ret.projectTemplateFactory = projectTemplateFactory;
		ret.xfFactory = xfFactory;
		ret.actionFactory = actionFactory;
		ret.formParserFactory = formParserFactory;
		ret.viewFactory = viewFactory;
		ret.handlerFactory = handlerFactory;
		ret.i18nFactory = i18nFactory;
		ret.pluginFactory = pluginFactory;
		ret.userAgentManager = userAgentManager;
		ret.jmxRegistry = jmxRegistry;
		ret.xmlFactory = xmlFactory;
		ret.secMessageFactory = secMessageFactory;
		ret.importerFactory = importerFactory;
		ret.mailProtocols = mailProtocols;
		ret.listTypeFactory = listTypeFactory;
		ret.queryTypeFactory = queryTypeFactory;
		// Returning a new object leaves this set as it was.
		return ret;
	}
}
