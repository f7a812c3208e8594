/*
 * Reports a missing WebDAV resource as invalid and exposes the stored not-found exception as its
 * error. Content queries return a null type, zero length and zero modification time.
 */
package tsi.file.webdav.slide;

import com.bralatix.sdk.file.FileNotFoundException;

import java.io.IOException;
import java.util.stream.Stream;

import org.apache.webdav.lib.WebdavResource;

/**
 * <p>Represents the Slide side of a file where the file does not exist.</p>
 */
final class NonExistentWebdavResourceWrapper
extends AbstractSuccessfulRequestWebdavResourceWrapper {

private final FileNotFoundException notFoundException;

NonExistentWebdavResourceWrapper(WebdavResource webdavResource, FileNotFoundException notFoundException) {
    super(webdavResource);
    this.notFoundException = notFoundException;
}

public final boolean isValid() {
    return false;
}

public final Exception getError() {
    return notFoundException;
}

public final Stream<? extends WebdavResourceWrapper> getChildren(AbstractSlideClientFile parent) throws IOException {
    // Listing the children of a missing resource fails with an IOException whose cause is the
    // not-found exception.
    throw new IOException(notFoundException);
}

protected final String getContentTypeFromData() {
    return null;
}

protected final long getLastModifiedFromData() {
    return 0;
}

protected final long getContentLengthFromData() {
    return 0;
}

}
