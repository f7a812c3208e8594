/*
 * Checks and applies a regex replacement set by the "pattern" and "replacement" properties;
 * setConfiguration compiles the pattern once and transform reuses it.
 */
package com.bralatix.sdk.util;

import com.bralatix.sdk.Configuration;
import com.bralatix.sdk.props.SimpleProperties;

import java.io.PrintWriter;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Replaces every match of the configured "pattern" with the configured "replacement" ($n for a
 * group, as in Matcher.replaceAll). A null text stays null.
 */
public final class RegexTransformer extends Transformer {

	/**
	 * Volatile so that transform on another thread sees the values set by setConfiguration.
	 */
	private volatile Pattern pattern;
	private volatile String replacement;

	@Override
	public boolean validateConfiguration(Configuration config, PrintWriter errorStream) {
		// A true result means invalid; the pattern is compiled only once it is known to be
		// non-empty.
		if (requireNonEmptyProperty("pattern", config, errorStream))
			return true;
		try {
			Pattern.compile(SimpleProperties.loadString(config, "pattern"));
		}
		catch (PatternSyntaxException e) {
			errorStream.println("Invalid pattern in " + config + ": " + e.getMessage());
			return true;
		}
		return false;
	}

	@Override
	public void setConfiguration(Configuration config) {
		super.setConfiguration(config);
		pattern = Pattern.compile(SimpleProperties.loadString(config, "pattern"));
		// A missing replacement defaults to empty, so matches are deleted: pattern "\s+" on "a b"
		// gives "ab".
		replacement = SimpleProperties.loadString(config, "replacement", "");
	}

	@Override
	public String transform(String text) {
		return text == null ? null : pattern.matcher(text).replaceAll(replacement);
	}
}
