package com.bralatix.sdk;

/**
 * Builds view URLs.
 */
public interface TractionUrlGenerator {

	/** The URL showing what the rapid selector spec selects. */
	String rapidSelector(String rs);

	/**
	 * The URL made absolute against the server the generator's URLs point to: a URL that is already
	 * absolute, or no generator, leaves it as it is.
	 */
	static String fullyQualify(TractionUrlGenerator urlgen, String url) {
		if (urlgen == null || url == null)
			return url;
		try {
			java.net.URI uri = new java.net.URI(url);
			return uri.isAbsolute() ? url : new java.net.URI(urlgen.rapidSelector("")).resolve(uri).toString();
		}
		catch (java.net.URISyntaxException e) {
			return url;
		}
	}
}
