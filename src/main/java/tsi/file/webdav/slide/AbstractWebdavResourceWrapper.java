package tsi.file.webdav.slide;

import com.bralatix.sdk.config.ServerConfiguration;
import com.bralatix.sdk.util.JavaFileUtil;

import java.net.URI;

import org.apache.commons.lang3.StringUtils;

/**
 * Derives path-based values lazily and caches them. Subclasses supply content type, modification
 * time and length from the resource data.
 */
abstract class AbstractWebdavResourceWrapper implements WebdavResourceWrapper {
	public static final String getFileNameFromURLPath(String filePath) {
		return AbstractSlideClientFile.getFilenameFromPath(filePath);
	}
	
	public static final String getFileNameFromURL(URI url) {
		return getFileNameFromURLPath(url.getPath());
	}
	
	private String path;
	private String fileName;
	private String extension;
	private String contentType;
	
	/**
	 * Long.MIN_VALUE means "not loaded". A subclass that returns MIN_VALUE is asked again on every
	 * call.
	 */
	private long lastModified = Long.MIN_VALUE;
	private long contentLength = Long.MIN_VALUE;
	
	@Override
	public final String getFilename() {
		if (fileName==null) fileName = getFileNameFromURLPath(getPath());
		
		return fileName;
	}
	
	@Override
	public final String getPath() {
		// The URI's path is already percent-decoded, so "/db/a%20b.txt" gives "/db/a b.txt" and a
		// "+" stays a "+"; it is cached.
		if (path==null) path = getURI().getPath();
		
		return path;
	}
	
	@Override
	public final String getParentDirectoryPath() {
		return JavaFileUtil.stripFile(getPath());
	}
	
	@Override
	public final String getExtension() {
		// A missing extension is cached as "" so it is computed only once, yet callers still
		// receive null.
		if (extension==null) extension = StringUtils.defaultString(JavaFileUtil.getExtension(getFilename(), null));
		if (extension.isEmpty()) return null;
		
		return extension;
	}
	
	@Override
	public final String getContentType() {
		// A content type from the data takes precedence; the extension lookup runs only when the
		// subclass returns null. If both return null, nothing is cached and the lookup repeats on
		// the next call.
		if (contentType==null) {
			contentType = getContentTypeFromData();
			if (contentType==null) {
				ServerConfiguration config = ServerConfiguration.getInstance();
				contentType = config.getServer().getMimeTypeFromExtension(getExtension());
			}
		}
		
		return contentType;
	}
	
	@Override
	public final long getLastModified() {
		if (lastModified==Long.MIN_VALUE) lastModified = getLastModifiedFromData();
		return lastModified;
	}
	
	@Override
	public final long getContentLength() {
		if (contentLength==Long.MIN_VALUE) contentLength = getContentLengthFromData();
		return contentLength;
	}
	
	/**
	 * Supplies the content-type for this file from the resource data.
	 * 
	 * @return - The content-type for this file, or null if the MIME type
	 *           for the file's extension should be used
	 */
	protected abstract String getContentTypeFromData();
	
	protected abstract long getLastModifiedFromData();
	
	protected abstract long getContentLengthFromData();
}
