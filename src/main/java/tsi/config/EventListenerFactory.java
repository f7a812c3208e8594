package tsi.config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The event listeners: one ListenerConfig for each .properties file in the configuration's
 * "listeners" directory, named after the file.
 */
public final class EventListenerFactory extends AbstractConfiguredElementFactory {

	public static final String LISTENERS_DIR = "listeners";

	/** Sorted by name, the order listeners run in. */
	private final Map<String, ListenerConfig> name2listener = new TreeMap<String, ListenerConfig>();

	public final void init(String configurationDirectoryPath) {
		loader().createConfiguredElements(configurationDirectoryPath + File.separator + LISTENERS_DIR,
				ListenerConfig.class, ListenerConfig.class, name2listener);
	}

	/**
	 * @return the listener, or null if none has that name
	 */
	public final ListenerConfig getListenerConfig(String name) {
		return name == null ? null : name2listener.get(name);
	}

	/**
	 * The listeners of an event, by name.
	 */
	public final List<ListenerConfig> getListenerConfigs(String event) {
		final List<ListenerConfig> ret = new ArrayList<ListenerConfig>();
		for (ListenerConfig listener : name2listener.values()) {
			if (listener.listensTo(event)) {
				ret.add(listener);
			}
		}
		return ret;
	}
}
