package tsi.file.webdav.slide;

import com.bralatix.sdk.Context;
import com.bralatix.sdk.Entry;
import com.bralatix.sdk.File;
import com.bralatix.sdk.FileRequest;
import com.bralatix.sdk.JournalRequest;
import com.bralatix.sdk.Status;
import com.bralatix.sdk.TractionId;
import com.bralatix.sdk.TractionUrlGenerator;
import com.bralatix.sdk.file.FileLoadFailedException;
import com.bralatix.sdk.iter.FileIterator;
import com.bralatix.sdk.props.SimpleProperties;
import com.bralatix.sdk.search.SearchResult;
import com.bralatix.sdk.search.unified.UnifiedSearchResult;
import com.bralatix.sdk.util.UrlUtil;
import com.bralatix.sdk.util.log.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.webdav.lib.WebdavException;
import org.apache.webdav.lib.WebdavResource;

import tsi.admin.ServerAdmin;
import tsi.file.FileRepositoryUtil;
import tsi.sdk.Context_;

/**
 * A repository file as the SDK sees it, answered from the WebDAV resource its wrapper reads.
 */
public abstract class AbstractSlideClientFile implements File {

	/**
	 * The last segment of a path, a directory's trailing "/" ignored: "/db/a/" gives "a".
	 */
	public static final String getFilenameFromPath(String path) {
		String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
		return p.substring(p.lastIndexOf('/') + 1);
	}

	/**
	 * Orders version names by their numbers: 1.2 before 1.10.
	 */
	private static final Comparator<String> VERSION_NAMES = (a, b) -> {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.min(x.length, y.length); i++) {
			int c = Integer.compare(Integer.parseInt(x[i]), Integer.parseInt(y[i]));
			if (c != 0) return c;
		}
		return Integer.compare(x.length, y.length);
	};

	private final Context_ ctx;
	private final String url;
	private final String remoteServer;
	private final WebdavResourceWrapper resourceWrapper;
	private final AbstractSlideClientFile parent;
	protected final boolean draftModeRequested;

	/**
	 * The search result and search state are not kept: the subclasses make their unified search
	 * results from the context's journal request.
	 */
	protected AbstractSlideClientFile(Context_ ctx, String url, String remoteServer, WebdavResourceWrapper resourceWrapper,
			AbstractSlideClientFile parent, boolean draftModeRequested, SearchResult<?> searchResult, boolean searchActive) {
		this.ctx = ctx;
		this.url = url;
		this.remoteServer = remoteServer;
		this.resourceWrapper = resourceWrapper;
		this.parent = parent;
		this.draftModeRequested = draftModeRequested;
	}

	public abstract UnifiedSearchResult<? extends File> getUnifiedSearchResult();

	public final Context getContext() {
		return ctx;
	}

	protected final Context_ ctx() {
		return ctx;
	}

	final WebdavResourceWrapper getResourceWrapper() {
		return resourceWrapper;
	}

	@Override
	public boolean isValid() {
		return resourceWrapper.isValid();
	}

	@Override
	public boolean isDirectory() {
		return resourceWrapper.isDirectory();
	}

	@Override
	public final String getPath() {
		return resourceWrapper.getPath();
	}

	@Override
	public String getFilename() {
		return resourceWrapper.getFilename();
	}

	@Override
	public final String getContentType() {
		return resourceWrapper.getContentType();
	}

	@Override
	public final long getContentLength() {
		return resourceWrapper.getContentLength();
	}

	@Override
	public final long getLastModified() {
		return resourceWrapper.getLastModified();
	}

	@Override
	public final int getVersion() {
		return resourceWrapper.getVersion();
	}

	@Override
	public final InputStream getInputStream() throws IOException {
		return resourceWrapper.getInputStream();
	}

	/** The comment of the current version, else the file name. */
	@Override
	public String getDescription() {
		String comment = resourceWrapper.getComment(false);
		return comment == null || comment.isEmpty() ? getFilename() : comment;
	}

	/** A repository file has no status of its own. */
	@Override
	public int getStatus() {
		return 0;
	}

	public String getIdentifierString() {
		return (remoteServer == null ? "" : remoteServer) + url;
	}

	/** The URL that serves the file, absolute with a generator. */
	public String getDirectURL(TractionUrlGenerator generator) {
		return TractionUrlGenerator.fullyQualify(generator, (remoteServer == null ? "" : remoteServer) + url);
	}

	/** The entry whose attachment this is, or null. */
	public Entry getOwningEntry() {
		TractionId id = FileRepositoryUtil.getOwningEntryId(url);
		return id == null ? null : ctx.getJournal().getEntry(id, ctx.getDefaultJournalRequest());
	}

	/** The statuses of the entry the id names as the request sees it; none without an entry. */
	protected final List<Status> getCurrentAttachmentStatuses(JournalRequest jreq, TractionId id) {
		Entry entry = ctx.getJournal().getEntry(id, jreq);
		return entry == null ? List.of() : Status.of(entry);
	}

	@Override
	public FileIterator getChildren(FileRequest<File> filterRequest) throws FileLoadFailedException {
		if (!isDirectory()) return null;
		final List<File> children;
		try (Stream<? extends WebdavResourceWrapper> wrappers = resourceWrapper.getChildren(this)) {
			children = wrappers.map(w -> (File) new SlideClientFile(ctx, w.getPath(), remoteServer, w, this, draftModeRequested, null, false))
					.filter(f -> filterRequest == null || filterRequest.accept(f))
					.collect(Collectors.toList());
		} catch (IOException | WebdavException e) {
			throw new FileLoadFailedException("Unable to list " + url, e);
		}
		final Iterator<File> i = children.iterator();
		return new FileIterator() {
			@Override
			public boolean hasNext() {
				return i.hasNext();
			}

			@Override
			public File nextFile() {
				return i.next();
			}
		};
	}

	/**
	 * The path (from "/db") of the given version in the file's version tree, 1 for the first;
	 * null when there is no such version.
	 */
	public String getHistoryURI(int version) {
		if (!isValid() || isDirectory() || version < 1) return null;
		final List<WebdavResource> versions;
		try {
			versions = resourceWrapper.get().reportMethod(List.of("version-name"), 0);
		} catch (WebdavException e) {
			Debug.logInfo(Debug.webdav, e, "No version tree for " + url);
			return null;
		}
		versions.sort(Comparator.comparing(v -> v.getProperties().getOrDefault("version-name", "0"), VERSION_NAMES));
		if (version > versions.size()) return null;
		return UrlUtil.getUrlDecoded(versions.get(version - 1).getURI().getRawPath());
	}

	/**
	 * Puts a child the server listed on the server and port this file was read from, for servers
	 * that answer with the wrong ones.
	 */
	final void fixChildUrl(WebdavResource child) {
		URI base = resourceWrapper.getURI();
		URI uri = child.getURI();
		try {
			child.setURI(new URI(base.getScheme(), null, base.getHost(), base.getPort(), uri.getPath(), null, null));
		} catch (URISyntaxException e) {
			Debug.logWarning(Debug.webdav, e, "Unable to fix child URL " + uri);
		}
	}

	/**
	 * Listings of this server's repository come from the children cache unless the server data's
	 * webdav_use_children_cache is false.
	 */
	final boolean shouldUseChildrenCache() {
		return remoteServer == null
				&& SimpleProperties.loadBoolean(ServerAdmin.getServerDataInterpreter().getPropertiesWithDefaults(), "webdav_use_children_cache", true);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + ":" + getIdentifierString() + (parent == null ? "" : " in " + parent.url);
	}
}
