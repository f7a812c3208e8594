package com.bralatix.sdk.token;

/**
 * A piece of an entry item's content as the renderers see it: a name, named properties, and a
 * rapid-selector (source) form.
 */
public interface Token {

	String getName();

	String getProperty(String name);

	String[] getPropertyNames();

	/**
	 * Writes the source form to out; false when there is none.
	 */
	boolean printRapidSelectorFormat(TokenContext tokenContext, Appendable out);
}
