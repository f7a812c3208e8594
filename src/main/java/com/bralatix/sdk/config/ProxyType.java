package com.bralatix.sdk.config;

import com.bralatix.sdk.ConfiguredElement;
import com.bralatix.sdk.Context;
import com.bralatix.sdk.search.SearchEngine;

/**
 * One kind of proxied document, configured in the proxy types directory.
 */
public abstract class ProxyType extends ConfiguredElement {

	public abstract boolean claimsProxyId(Context context, String proxyId);

	public abstract boolean claimsUrl(Context context, String url);

	public abstract boolean claimsDocumentId(Context context, SearchEngine<?, ?> engine, String docId);

	/**
	 * @return the URL, or null if this type does not map the id
	 */
	public abstract String getUrlForProxyId(Context context, String proxyId);

	public abstract String getProxyIdForUrl(Context context, String url);

	public abstract String getProxyIdForDocumentId(Context context, SearchEngine<?, ?> engine, String docId);

	public abstract String getDocumentIdForProxyId(Context context, SearchEngine<?, ?> engine, String proxyId);
}
