package tsi.file.webdav.slide;

import com.google.common.base.Suppliers;
import com.bralatix.sdk.TractionRuntimeException;
import com.bralatix.sdk.file.FileNotFoundException;
import com.bralatix.sdk.util.log.Debug;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.function.Supplier;

import org.apache.hc.core5.net.URIBuilder;
import org.apache.webdav.lib.WebdavClient;
import org.apache.webdav.lib.WebdavResource;

import tsi.admin.ServerAdmin;
import tsi.sdk.Context_;

/**
 * A WebdavResourceWrapper implementation that delegates to a real instance read from the tsi slide
 * repository server. The real wrapper is loaded lazily to avoid unnecessary requests.
 *
 */
final class DeferredWebdavResourceWrapper extends ForwardingWebdavResourceWrapper {
	/**
	 * Returns the WebDAV URI for this repository.
	 *
	 * @return URI The webdav URI
	 */
	public static final URI getWebdavConnectionURI(final String uriPathSpec) throws URISyntaxException {
		// A null base selects this server's own WebDAV URL.
		return getWebdavConnectionURI(null, uriPathSpec);
	}

	/**
	 * Returns a server-specific WebDAV URI for this repository.
	 *
	 * @param uriBaseAddressSpec The file repository URI, may be <code>null</code> if the result
	 *            should be a local server endpoint.
	 * @param pathURISpec The relative path to the requested resource on the server
	 *            identified by the <code>uriBaseAddressSpec</code>.
	 * @return URI The webdav URI for the specified server and path.
	 */
	public static final URI getWebdavConnectionURI(String uriBaseAddressSpec, final String pathURISpec) throws URISyntaxException {
		if (uriBaseAddressSpec == null) {
			uriBaseAddressSpec = ServerAdmin.getServerDataInterpreter().getWebdavURL();
		}
		final URI uri = DeferredWebdavResourceWrapper.toURI(uriBaseAddressSpec, pathURISpec);
		Debug.webdav.println("getWebdavConnectionURL: ", uriBaseAddressSpec, pathURISpec, " => ", uri);
		return uri;
	}

	static final DeferredWebdavResourceWrapper createInstance(final Context_ ctx, final String suppliedWebUrl) {
		return createInstance(ctx, null, suppliedWebUrl);
	}

	static final DeferredWebdavResourceWrapper createInstance(
			final Context_ ctx,
			final String remoteServer,
			final String suppliedWebUrl) {
		final URI uri;
		try {
			uri = getWebdavConnectionURI(remoteServer, suppliedWebUrl);
		} catch (final URISyntaxException e) {
			// The checked syntax error is wrapped, so callers of the factories don't declare it.
			throw new TractionRuntimeException("Failed to construct a URI for the supplied server " + remoteServer + " and supplied URL " + suppliedWebUrl, e);
		}
		return createInstance(ctx.getWebdavClient(), uri, suppliedWebUrl);
	}

	static final DeferredWebdavResourceWrapper createInstance(
			final WebdavClient client, final URI uri, final String suppliedWebUrl) {
		return new DeferredWebdavResourceWrapper(client, uri, suppliedWebUrl);
	}

	/**
	 * Combines the scheme, host and port of the base URI with the given path.
	 */
	private static final URI toURI(final String baseURISpec,
			final String uriPathSpec) throws URISyntaxException {
		final URI baseURI = new URI(baseURISpec);
		final URIBuilder builder = new URIBuilder();
		builder.setScheme(baseURI.getScheme());
		builder.setHost(baseURI.getHost());
		builder.setPort(baseURI.getPort());
		builder.setPath(uriPathSpec);
		return builder.build();
	}

	/* instance members */
	private final WebdavClient client;
	private final URI uri;
	private final String suppliedWebUrl;
	private final Supplier<WebdavResourceWrapper> wrapperSupplier;

	private DeferredWebdavResourceWrapper(final WebdavClient client, final URI uri, final String suppliedWebUrl) {
		this.client = client;
		this.uri = uri;
		this.suppliedWebUrl = suppliedWebUrl;
		// loadRealWrapper runs at most once, on the first delegated call. Its result, including a
		// failure wrapper, is kept for this instance's lifetime, so a failed load is never
		// retried.
		this.wrapperSupplier = Suppliers.memoize(this::loadRealWrapper);
	}

	@Override
	public final URI getURI() {
		// Answered from the field so that asking for the URI never triggers the load.
		return uri;
	}

	@Override
	protected final WebdavResourceWrapper delegate() {
		return wrapperSupplier.get();
	}

	private final WebdavResourceWrapper loadRealWrapper() {
		final WebdavResource resource;
		try {
			resource = WebdavResource.createInstanceInitialized(client, uri);
		} catch (final Exception e) {
			Debug.logInfo(Debug.webdav, e, "Failed to load slide file webdav resource for URL '" + getSuppliedUrl() + "'");
			return new FailedRequestWebdavResourceWrapper(uri, e);
		}

		// Unlike the failure above, the server answered here and reported the resource missing.
		if (!resource.exists()) {
			return new NonExistentWebdavResourceWrapper(resource, new FileNotFoundException(getSuppliedUrl() + " not found."));
		}
		return new ExistentWebdavResourceWrapper(resource);
	}

	/**
	 * Returns the supplied URL if there was one, otherwise the full URI.
	 */
	private final String getSuppliedUrl() {
		// Used only in log and error messages.
		if (suppliedWebUrl != null) {
			return suppliedWebUrl;
		}
		return uri.toString();
	}
}
