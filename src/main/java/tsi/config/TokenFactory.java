/*
 * Builds the token patterns array on each init and picks token renderer sets by name. init takes
 * only the properties file named "patterns" from the tokens folder. It pairs each N.pattern key
 * with its N.name, compiles the expression and orders the results by N. It then swaps the finished
 * array in, and getTokenPatterns hands out that array.
 */
package tsi.config;

import com.bralatix.sdk.config.EntryFieldFactory;
import com.bralatix.sdk.token.HtmlTokenRendererSet;
import com.bralatix.sdk.token.TextTokenRendererSet;
import com.bralatix.sdk.token.TokenRendererSet;
import com.bralatix.sdk.util.log.Debug;

import core.traction.Engine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * The token patterns content is tokenized with, from the configuration's tokens/patterns.properties:
 * <code>N.name</code> (the token type) and <code>N.pattern</code> (the regular expression) per
 * pattern, tried in ascending order of N.
 */
public final class TokenFactory implements EntryFieldFactory {

	public static final String TOKENS_DIR = "tokens";

	public static final String PATTERNS = "patterns";

	public static final class TokenPattern {

		public final Pattern pattern;

		public final String name;

		public final int index;

		public TokenPattern(Pattern pattern, String name, int index) {
			this.pattern = pattern;
			this.name = name;
			this.index = index;
		}
	}

	/**
	 * Empty until init succeeds; init replaces the whole array rather than filling it.
	 */
	private volatile TokenPattern[] tokenPatterns = new TokenPattern[0];

	public final void init(String configurationDirectoryPath) {
		final LoadedProperties loaded = Engine.config.loadPropertiesFiles(configurationDirectoryPath + File.separator + TOKENS_DIR).get(PATTERNS);
		// Without a patterns file the patterns from an earlier init stay in use.
		if (loaded == null) {
			Debug.logWarning("No token patterns in " + configurationDirectoryPath + File.separator + TOKENS_DIR + ".");
			return;
		}
		final Properties props = loaded.getProperties();
		// Sorting by the parsed int puts 10 after 2, where string order would put it first. For
		// keys 01 and 1, both parse to 1 and the one read last wins.
		final Map<Integer, TokenPattern> byIndex = new TreeMap<Integer, TokenPattern>();
		for (String key : props.stringPropertyNames()) {
			if (!key.endsWith(".pattern")) {
				continue;
			}
			// For the key 3.pattern this gives "3", so the name is read from 3.name.
			final String indexStr = key.substring(0, key.length() - ".pattern".length());
			final String name = props.getProperty(indexStr + ".name");
			try {
				final int index = Integer.parseInt(indexStr);
				// A missing name goes to the same warning as a bad index or expression, and only
				// that one pattern is skipped.
				if (name == null) {
					throw new IllegalArgumentException("no " + indexStr + ".name");
				}
				byIndex.put(index, new TokenPattern(Pattern.compile(props.getProperty(key)), name, index));
			} catch (IllegalArgumentException e) {
				// PatternSyntaxException and NumberFormatException included
				Debug.logWarning("Token pattern " + key + " in " + props.getProperty(SpecialConfigurationProperty.PATH) + " not loaded: " + e.getMessage());
			}
		}
		final List<TokenPattern> patterns = new ArrayList<TokenPattern>(byIndex.values());
		// Assigned only after every key has been parsed, so a reader never sees a partly built
		// array.
		tokenPatterns = patterns.toArray(new TokenPattern[0]);
	}

	/**
	 * In the order they are to be tried.
	 */
	public final TokenPattern[] getTokenPatterns() {
		return tokenPatterns;
	}

	/**
	 * The renderer set of the name ("html" or "text"), else def.
	 */
	public final TokenRendererSet getSet(String name, TokenRendererSet def) {
		// Any other name, null included, falls through to def.
		if ("html".equals(name)) {
			return HtmlTokenRendererSet.INSTANCE;
		}
		if ("text".equals(name)) {
			return TextTokenRendererSet.INSTANCE;
		}
		return def;
	}
}
