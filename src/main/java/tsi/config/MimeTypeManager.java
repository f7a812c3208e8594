package tsi.config;

import java.net.URLConnection;

/**
 * MIME types of files, by their names' extensions.
 */
public final class MimeTypeManager {

	public static final String DEFAULT_BINARY_MIME_TYPE = "application/octet-stream";

	/**
	 * @return the MIME type the file name's extension stands for, or def if it is unknown
	 */
	public static final String getMimeType(String fileName, String def) {
		final String type = URLConnection.guessContentTypeFromName(fileName);
		return type == null ? def : type;
	}

	private MimeTypeManager() {
	}
}
