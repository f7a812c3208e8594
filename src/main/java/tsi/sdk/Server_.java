/*
 * One shared instance answers MIME lookups by file extension.
 */
package tsi.sdk;

import com.bralatix.sdk.Server;

import tsi.config.MimeTypeManager;

/**
 * The running server, as the SDK sees it.
 */
public final class Server_ implements Server {

	private static final Server_ instance = new Server_();

	public static final Server_ getInstance() {
		return instance;
	}

	private Server_() {
	}

	@Override
	public final String getMimeTypeFromExtension(String extension) {
		// The extension is turned into a file name such as "file.pdf"; unknown ones give the
		// default binary type.
		return MimeTypeManager.getMimeType("file." + extension, MimeTypeManager.DEFAULT_BINARY_MIME_TYPE);
	}
}
