/*
 * Wraps a WebDAV resource already known to exist, so it always reports valid and has no error.
 * Content type, last-modified time and length come straight from the underlying resource. Children
 * are listed either through SlideChildrenCache, whose cached entries become local wrappers, or by
 * asking the resource directly and wrapping each child.
 */
package tsi.file.webdav.slide;

import com.bralatix.sdk.props.SimpleProperties;
import com.bralatix.sdk.util.log.Debug;

import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.apache.webdav.lib.WebdavException;
import org.apache.webdav.lib.WebdavResource;

import tsi.admin.ServerAdmin;
import tsi.sdk.Context_;

final class ExistentWebdavResourceWrapper extends AbstractSuccessfulRequestWebdavResourceWrapper {
	/**
	 * The child URL is adjusted by the parent only when the server property webdav_fix_child_urls
	 * is true, which defaults to false.
	 */
	public static final ExistentWebdavResourceWrapper createForChildResource(final AbstractSlideClientFile parentFile,
			final WebdavResource childResource) {
		if (SimpleProperties.loadBoolean(ServerAdmin.getServerDataInterpreter().getPropertiesWithDefaults(), "webdav_fix_child_urls", false)) {
			parentFile.fixChildUrl(childResource);
		}
		return new ExistentWebdavResourceWrapper(childResource);
	}

	ExistentWebdavResourceWrapper(final WebdavResource delegate) {
		super(delegate);
	}

	@Override
	public final String toString() {
		return getClass().getName() + ":" + getURI().toString();
	}

	@Override
	public final boolean isValid() {
		return true;
	}

	@Override
	public final Exception getError() {
		return null;
	}

	@Override
	public final Stream<? extends WebdavResourceWrapper> getChildren(final AbstractSlideClientFile parent) throws WebdavException {
		if (parent.shouldUseChildrenCache()) {
			return getChildrenWithCache(parent);
		}
		return getChildrenNoCache(parent);
	}

	@Override
	protected final String getContentTypeFromData() {
		// A blank or whitespace-only content type becomes null.
		return StringUtils.trimToNull(get().getGetContentType());
	}

	@Override
	protected final long getLastModifiedFromData() {
		return get().getGetLastModified();
	}

	@Override
	protected final long getContentLengthFromData() {
		return get().getGetContentLength();
	}

	/**
	 * Any RuntimeException from the cache is logged and the listing is redone without the cache,
	 * so a cache failure never fails the call.
	 */
	private final Stream<? extends WebdavResourceWrapper> getChildrenWithCache(final AbstractSlideClientFile parent) throws WebdavException {
		final Context_ ctx = (Context_) parent.getContext();
		try {
			return SlideChildrenCache.getInstance().get(this).map(cached -> cached.toWrapper(ctx));
		} catch (final RuntimeException e) {
			Debug.logSevere(e, "Failed to retrieve listing for " + parent + " from cache");
			return getChildrenNoCache(parent);
		}
	}

	/**
	 * Each child passes through createForChildResource, so the URL-fix setting applies to every
	 * listed child.
	 */
	private final Stream<? extends WebdavResourceWrapper> getChildrenNoCache(final AbstractSlideClientFile parent) throws WebdavException {
		return SlideChildrenCache.getChildResources(get()).stream()
				.map(c -> createForChildResource(parent, c));
	}
}
