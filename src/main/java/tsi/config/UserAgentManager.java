package tsi.config;

import com.bralatix.sdk.Configuration;
import com.bralatix.sdk.ConfiguredElement;
import com.bralatix.sdk.UserAgent;
import com.bralatix.sdk.props.SimpleProperties;

import java.io.File;
import java.io.PrintWriter;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * The known clients: one per .properties file of the configuration's "useragents" directory,
 * named after the file; its "pattern" (a regular expression) recognises its User-Agent header.
 */
public final class UserAgentManager extends AbstractConfiguredElementFactory {

	public static final String USER_AGENTS_DIR = "useragents";

	public static final class ConfiguredUserAgent extends ConfiguredElement implements UserAgent {

		public static final String PROP_PATTERN = "pattern";

		private volatile Pattern pattern;

		@Override
		public final boolean validateConfiguration(Configuration config, PrintWriter errorStream) {
			if (requireNonEmptyProperty(PROP_PATTERN, config, errorStream)) {
				return true;
			}
			try {
				Pattern.compile(SimpleProperties.loadString(config, PROP_PATTERN));
				return false;
			} catch (PatternSyntaxException e) {
				errorStream.println("Bad " + PROP_PATTERN + " in " + config + ": " + e.getMessage());
				return true;
			}
		}

		@Override
		public final void setConfiguration(Configuration config) {
			super.setConfiguration(config);
			pattern = Pattern.compile(SimpleProperties.loadString(config, PROP_PATTERN));
		}

		final boolean matches(String header) {
			return pattern.matcher(header).find();
		}
	}

	/** By name, the order headers are matched in. */
	private final Map<String, ConfiguredUserAgent> name2agent = new TreeMap<String, ConfiguredUserAgent>();

	public final void init(String configurationDirectoryPath) {
		loader().createConfiguredElements(configurationDirectoryPath + File.separator + USER_AGENTS_DIR, ConfiguredUserAgent.class, ConfiguredUserAgent.class, name2agent);
	}

	/**
	 * @return null if none has that name
	 */
	public final UserAgent getUserAgentFromUserAgentName(String name) {
		return name == null ? null : name2agent.get(name);
	}

	/**
	 * @return the first user agent, by name, whose pattern the header matches, or null
	 */
	public final UserAgent getUserAgentFromUserAgentHeader(String header) {
		if (header == null) {
			return null;
		}
		for (ConfiguredUserAgent agent : name2agent.values()) {
			if (agent.matches(header)) {
				return agent;
			}
		}
		return null;
	}
}
