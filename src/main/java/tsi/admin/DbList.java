package tsi.admin;

import com.bralatix.sdk.CannotInitializeException;
import com.bralatix.sdk.Configuration;
import com.bralatix.sdk.props.SimpleProperties;
import com.bralatix.sdk.util.JavaFileUtil;
import com.bralatix.sdk.util.log.Debug;

import core.traction.Engine;
import core.traction.journal.admin.JournalInfo;
import core.traction.journal.atom.data.ServerData;
import core.traction.sdk.ViewGenUtil_;
import core.traction.sdk.util.LabelIconFile;
import core.traction.sdk.util.LogoImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;

import tsi.config.AbstractConfiguredElementFactory;
import tsi.config.Configuration_;
import tsi.config.InstanceParameters;
import tsi.config.JournalConfig;
import tsi.config.JournalFactory;
import tsi.config.SimplestInstanceParameters;

/**
 * List of known journals. Also holds information about the current journal,
 * including whether there is a current journal selected at all.
 */
public class DbList {

	public static final String
			JOURNAL_CONFIGURATION_DIRECTORY_PATH = "settings" + File.separator + "config" + File.separator + "journals",
			JOURNAL_TEMPLATE_DIRECTORY = "config" + File.separator + "journals",
			NO_JOURNAL_NAME = "no journal";
	
	/**
	 * Creates the journal configuration directory if it is missing. It uses the same path that
	 * loadJournalConfigurations reads from.
	 */
	public static final void ensureJournalConfigurationDirectoryExists() throws CannotInitializeException {
		JavaFileUtil.checkAndCreateDir(Engine.config.getMappedSystemFile(JOURNAL_CONFIGURATION_DIRECTORY_PATH).getPath(),
				"journal configuration location",
				CannotInitializeException.class);
	}
	
	/**
	 * This is only read in load, so it must be set before the first getInstance(ServerData). When
	 * true, this process gets no journal even if the server data names one.
	 */
	public static final AtomicBoolean forOtherProcess = new AtomicBoolean(false);

	private volatile static DbList instance;

	private volatile List<JournalConfig> list;

	private volatile JournalInfo<?> curDbNormal, curDbForProcess;
	
	private volatile boolean hasCurrent;
	
	private volatile JournalFactory journals;

	/**
	 * Lazily created singleton. The serverData only matters on the first call; later calls ignore
	 * it and return the existing instance.
	 */
	public synchronized static DbList getInstance(ServerData serverData) {
		if(instance == null) {
			instance = createInstance(serverData);
		}
		return instance;
	}

	/**
	 * A new instance from the serverData, replacing the existing one: a server start reads its
	 * home's journal configurations and selects its current journal again.
	 */
	public synchronized static DbList createNewInstance(ServerData serverData) {
		instance = createInstance(serverData);
		return instance;
	}

	private static DbList createInstance(ServerData serverData) {
		DbList ret = new DbList();
		ret.load(serverData);
		return ret;
	}
	
	/**
	 * Returns null until getInstance(ServerData) has run.
	 */
	public synchronized static DbList getInstance() {
		return instance;
	}

	
	/**
	 * Reloads the journal configurations of the existing instance.
	 */
	public synchronized static void reset() {
		// Throws NullPointerException if no instance exists yet. It only re-reads configurations;
		// the current journal selection is kept.
		instance.loadJournalConfigurations();
	}
	
	public final <J extends JournalInfo<J>, C extends JournalConfig<J>>
	C createJournalConfigForTesting(Map<?, ?> journalConfigProps, Class<C> type) {
		Configuration config = new Configuration_("test", journalConfigProps, JavaFileUtil.platformSpecificPath("settings/config/journals/test.properties"));
		return AbstractConfiguredElementFactory.defaultLoader().createConfiguredElement(config, getJournalConfigInstanceParametersForTesting(type));
	}
	
	private static final <J extends JournalInfo<J>, C extends JournalConfig<J>>
	InstanceParameters<C> getJournalConfigInstanceParametersForTesting(Class<C> type) {
		return SimplestInstanceParameters.createInstance(type, Debug.setup);
	}
	
	/**
	 * True if a file or directory named "journal" exists, which counts as a journal for
	 * noJournals.
	 */
	private static final boolean hasFirstJournal() {
		return Engine.config.getFileOrHomeDirectoryRelativeFile("journal").exists();
	}
	
	private DbList() {}

	public boolean isEmpty() {
		return list.isEmpty();
	}

	/**
	 * Indicates whether there is a current journal selected at all
	 */
	public boolean hasCurrent() {
		return hasCurrent;
	}


	/**
	 * list of avail journals for which we have db info maps
	 * @return
	 * the user journal info constants that represent all known user journals
	 * this just means config files parsed to JournalInfo without checking existence of journal
	 */
	public final List<JournalInfo<?>> getKnownDbs() {
		return getKnownDbs(null);
	}
	
	/**
	 * list of avail journals for which we have db info maps
	 * @param typeAliases
	 * an set of alias' of the types restricting the journals
	 * @return
	 * the user journal info constants that represent all known user journals
	 * this just means config files parsed to JournalInfo without checking existence of journal
	 */
	public List<JournalInfo<?>> getKnownDbs(Set<String> typeAliases) {
		List<JournalInfo<?>> ret = new ArrayList<>();
		for(JournalConfig<?> jc: getRegisteredConfigurations(typeAliases)) {
			ret.add(jc.getJournalInfo(JournalInfo.Mode.INSPECTION));
		}
		return ret;
	}

	/**
	 * Lists all registered journal configurations.
	 * An empty list is returned if there are no registered journals.
	 * Note that this does NOT check if the configuration can be used to load the underlying journal data.
	 */
	public List<JournalConfig> getRegisteredConfigurations() {
		return getRegisteredConfigurations(null);
	}

	/**
	 * Lists all registered journal configurations within the given types.
	 * An empty list is returned if there are no registered journals within the given types.
	 * Note that when types are given this merely checks the existence of the underlying configuration file;
	 * it does NOT check if the configuration can be used to load the underlying journal data.
	 * @param typeAliases
	 * A set of journal type alias restricting the journal configurations returned; pass null for disregard the type
	 */
	public final synchronized List<JournalConfig> getRegisteredConfigurations(Set<String> typeAliases) {
		// With null aliases the factory's list is returned as is, with no file existence check.
		List<JournalConfig> all = journals.getJournals();
		if(typeAliases == null) return all;
		ArrayList<JournalConfig> selected = new ArrayList<>();
		for(JournalConfig<?> jc: all) {
			String filePath = jc.getPath();
			try {//check existence of journal configuration file
				// A configuration whose file is missing is skipped. If the check itself throws,
				// the configuration is still kept if its type matches.
				if(!Engine.config.getFileOrHomeDirectoryRelativeFile(filePath).exists()) continue;
			}
			catch(RuntimeException e) {//just log this
				Debug.logWarning(Debug.setup, e, "Failed to test existence of the underlying journal configuration file " + filePath);
			}
			if(typeAliases.contains(jc.getTypeAlias())) {
				selected.add(jc);
			}
		}
		return selected;
	}

	/**
	 * Finds the journal configuration by its name
	 * @param configName
	 * name of journal configuration sought
	 * @return
	 * journal configuration by name, possibly null
	 */
	public final synchronized JournalConfig<?> getRegisteredConfiguration(String configName) {
		return journals.getJournal(configName);
	}
	
	/**
	 * Finds the journal info by its configuration name
	 * @param configName
	 * name of journal configuration by which journal info is sought
	 * @return
	 * journal info obtained by its configuration name, possibly null
	 */
	public final JournalInfo<?> getJournalInfoByConfigurationName(String configName, JournalInfo.Mode mode) {
		JournalConfig<?> jc = getRegisteredConfiguration(configName);
		if(jc == null) return null;
		return jc.getJournalInfo(mode);
	}

	/**
	 * @return
	 * current journal "selected" in the server data, or the no-journal info if none is selected
	 */
	public final JournalInfo<?> getCurrentSelected() {
		return curDbNormal;
	}

	/**
	 * @return
	 * current journal for this process; the no-journal info when running for another process
	 * or when no journal is selected, otherwise the same as getCurrentSelected
	 */
	public final JournalInfo<?> getCurrent() {
		return curDbForProcess;
	}


	public synchronized String getCurrentDisplayName() {
		// Uses hasCurrent, not curDbNormal. When running for another process the selected
		// journal's name is not shown.
		return hasCurrent() ? curDbNormal.getDisplayName() : NO_JOURNAL_NAME;
	}

	/**
	 * The factory and the list snapshot are replaced together. The list is what isEmpty and load
	 * use.
	 */
	private synchronized void loadJournalConfigurations() {
		journals = new JournalFactory();
		journals.init(JOURNAL_CONFIGURATION_DIRECTORY_PATH);
		list = journals.getJournals();
	}

	private synchronized void load(ServerData serverData) {
		loadJournalConfigurations();
		// "curdb" holds a configuration name. A blank or unmatched name leaves curDbNormal null,
		// which is handled below.
		String curdbConfigName = SimpleProperties.loadString(serverData.getProperties(), "curdb");
		if(StringUtils.isNotBlank(curdbConfigName)) {
			for(JournalConfig<?> jc: list) {
				if(curdbConfigName.equals(jc.getName())) {
					curDbNormal = jc.getJournalInfo(JournalInfo.Mode.USE);
					break;
				}
			}
		}

		// Three outcomes. For another process: no journal for the process, but any selected
		// journal stays visible via getCurrentSelected. With no selection: no journal for both.
		// Otherwise both are the selected journal.
		if (forOtherProcess.get()) {
			curDbForProcess = NoJournalInfo.getInstance();// no journal for another process
		
			if(curDbNormal == null) {
				curDbNormal = curDbForProcess;
			}
			hasCurrent = false;
		
		}
		else if(curDbNormal == null) {//not for another process and server data does not have a curdb
			curDbNormal = curDbForProcess = NoJournalInfo.getInstance();
			hasCurrent = false;
		}
		else {
			curDbForProcess = curDbNormal;
			hasCurrent = true;
		}
		
		// Runs for whichever info ends up current, including the no-journal info.
		curDbForProcess.selectForProcess();
		
		// These directories are only created for the main program running inside the server
		// directory.
		if(!Engine.env.isRunningAuxiliaryProgram() && !Engine.env.isRunningOutsideTeamPageServerDirectory()) {

			JavaFileUtil.checkAndCreateDir(Engine.config.getMappedSystemPlatformIndependentFilePath(LogoImageUtil.LOGOS_DIRECTORY_PATH), "Logo Directory", CannotInitializeException.class);
			JavaFileUtil.checkAndCreateDir(Engine.config.getMappedSystemPlatformIndependentFilePath(ViewGenUtil_.CLASSIC_CSS_DIRECTORY_PATH), "Styles Directory", CannotInitializeException.class);
			JavaFileUtil.checkAndCreateDir(Engine.config.getMappedSystemPlatformIndependentFilePath(LabelIconFile.LABEL_ICONS_DIRECTORY_PATH), "Icons Directory", CannotInitializeException.class);
		}

	}

	/**
	 * Sets current journal ONLY for current process
	 * @param journalInfo
	 * journal info that represents the journal to be for current process
	 */
	public final void forceSetCurrentJournalForProcess(JournalInfo<?> journalInfo) {
		// A null argument clears the process journal but leaves hasCurrent as it was. curDbNormal
		// is never changed here.
		curDbForProcess = journalInfo;
		if(journalInfo != null) {
			hasCurrent = true;
		}
	}

	/**
	 * Basic heuristic to determine whether server is installed--true if neither a journal configuration
	 * nor a journal directory can be found
	 */
	public final boolean noJournals() {
		// getKnownDbs builds an info for every configuration, so this is not cheap.
		if((getKnownDbs().isEmpty() && !hasFirstJournal())) {
			return true;
		}
		return false;
	}

}
