package tsi.file.webdav.slide;

import java.security.MessageDigest;

import util.webdav.chkmetadata;

/**
 * Generates a slide path from an attachment file path by making the path portable.
 *
 */
public final class FilePath2SlidePath extends SlidePathConverter {

	@Override
	protected final String getConvertedPath(final String path, final MessageDigest md5) {
		// The result depends only on the path, via the metadata checker's portability rule.
		return chkmetadata.makePathPortable(path);
	}
}
