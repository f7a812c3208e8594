package tsi.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The journal configurations of a directory, one per .properties file.
 */
public final class JournalFactory extends AbstractConfiguredElementFactory {

	private volatile Map<String, JournalConfig> journals = Collections.emptyMap();

	/**
	 * Loads the configurations of the directory (relative to the home); a bad one is reported and
	 * left out.
	 */
	public final void init(String directoryPath) {
		final Map<String, JournalConfig> loaded = new LinkedHashMap<>();
		loader().createConfiguredElements(directoryPath, JournalConfig.class, null, loaded);
		journals = loaded;
	}

	public final List<JournalConfig> getJournals() {
		return new ArrayList<>(journals.values());
	}

	/**
	 * @return the configuration of that name, or null
	 */
	public final JournalConfig<?> getJournal(String name) {
		return journals.get(name);
	}
}
