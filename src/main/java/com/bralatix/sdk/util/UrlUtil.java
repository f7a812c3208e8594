package com.bralatix.sdk.util;

import java.net.URI;

public final class UrlUtil {

	/**
	 * The URI of spec, resolved against base when base is given; null when spec is blank, does not
	 * parse, or does not give an absolute URI.
	 */
	public static final URI toURISafe(URI base, String spec) {
		if (spec == null || spec.isBlank())
			return null;
		try {
			URI uri = new URI(spec.trim());
			if (base != null)
				uri = base.resolve(uri);
			return uri.isAbsolute() ? uri : null;
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * The URL with its %-escapes decoded as UTF-8 ("+" stays); null when an escape is malformed.
	 */
	public static final String getUrlDecoded(String url) {
		if (url == null)
			return null;
		try {
			return java.net.URLDecoder.decode(url.replace("+", "%2B"), java.nio.charset.StandardCharsets.UTF_8);
		}
		catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * True when path is parentPath or lies below it: "/db/archive/v1/a" is below "/db/archive",
	 * "/db/archived" is not.
	 */
	public static final boolean isOrIsDescendantPath(String parentPath, String path) {
		String parent = parentPath.endsWith("/") ? parentPath.substring(0, parentPath.length() - 1) : parentPath;
		return path.equals(parent) || path.startsWith(parent + "/");
	}

	/**
	 * Splits "scheme://host:port/path" into its server, appended to server, and the path it
	 * returns; a URL without a server is returned as it is.
	 */
	public static final String stripServer(String url, StringBuilder server) {
		int start = url.indexOf("://");
		if (start == -1)
			return url;
		int slash = url.indexOf('/', start + 3);
		server.append(slash == -1 ? url : url.substring(0, slash));
		return slash == -1 ? "/" : url.substring(slash);
	}

	/**
	 * The rapid selector the URL's query asks for (its "rs" parameter), or null.
	 */
	public static final String getRsFromUrl(String url) {
		int query = url.indexOf('?');
		if (query == -1)
			return null;
		for (String param : url.substring(query + 1).split("&")) {
			if (param.startsWith("rs="))
				return java.net.URLDecoder.decode(param.substring(3), java.nio.charset.StandardCharsets.UTF_8);
		}
		return null;
	}

	private UrlUtil() {}
}
