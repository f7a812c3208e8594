package tsi.file.webdav.slide;

import com.bralatix.sdk.AuthenticationException;
import com.bralatix.sdk.admin.Permission;
import com.bralatix.sdk.file.FileInfo;

import core.traction.sdk.file.FileManipulationException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;

import org.apache.webdav.lib.WebdavException;
import org.apache.webdav.lib.WebdavResource;

import tsi.sdk.Context_;

/**
 * A path of this server's repository to be changed as a user: whether something is there, and
 * making a folder or storing a file there.
 */
final class SlideFileRef {

	/** The path as the user, who needs read permission on it. */
	static final SlideFileRef getInstance(Context_ ctx, String uri) throws AuthenticationException {
		ctx.getSecurityManager().checkFileX(uri, Permission.READ);
		return new SlideFileRef(ctx, uri);
	}

	private final Context_ ctx;
	private final String path;

	private SlideFileRef(Context_ ctx, String path) {
		this.ctx = ctx;
		this.path = path;
	}

	final boolean exists() throws FileManipulationException {
		return resource().exists();
	}

	final void mkdir() throws FileManipulationException {
		try {
			resource().mkcolMethod();
		} catch (WebdavException e) {
			throw new FileManipulationException("Unable to make the folder " + path, e);
		}
	}

	/** Stores the file's content at the path, as a new version when something is there. */
	final void put(FileInfo file) throws FileManipulationException {
		try (InputStream in = file.getInputStream()) {
			resource().putMethod(in, file.getContentType());
		} catch (WebdavException | IOException e) {
			throw new FileManipulationException("Unable to store " + file.getFilename() + " at " + path, e);
		}
	}

	private WebdavResource resource() throws FileManipulationException {
		try {
			return WebdavResource.createInstanceInitialized(ctx.getWebdavClient(), DeferredWebdavResourceWrapper.getWebdavConnectionURI(path));
		} catch (WebdavException | URISyntaxException e) {
			throw new FileManipulationException("Unable to reach " + path, e);
		}
	}
}
