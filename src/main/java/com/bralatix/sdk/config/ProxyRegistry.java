/*
 * Declares lookups over the configured proxy types, which translate between three forms an outside
 * document takes: a proxy id, a URL and a search engine's document id.
 */
package com.bralatix.sdk.config;

import com.bralatix.sdk.Context;
import com.bralatix.sdk.search.SearchEngine;

/**
 * The configured proxy types, which map outside documents to proxy ids and URLs.
 */
public interface ProxyRegistry {

	ProxyType getProxyType(String type);

	/**
	 * Each lookup by id, URL or document id parallels a claims method of ProxyType.
	 */
	ProxyType getProxyTypeForProxyId(Context context, String proxyId);

	ProxyType getProxyTypeForUrl(Context context, String url);

	ProxyType getProxyTypeForDocumentId(Context context, SearchEngine<?, ?> engine, String docId);

	String getUrlForProxyId(Context context, String proxyId);

	String getProxyIdForUrl(Context context, String url);

	String getProxyIdForDocumentId(Context context, SearchEngine<?, ?> engine, String docId);

	String getDocumentIdForProxyId(Context context, SearchEngine<?, ?> engine, String proxyId);
}
