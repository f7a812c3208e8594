package tsi.file;

/**
 * A file whose parsed content the server may keep in memory.
 */
public final class CacheableFile {

	/**
	 * Called after the file was rewritten. No file content is kept in memory, so there is nothing
	 * to drop.
	 */
	public static final void expire(java.io.File file) {
	}

	private CacheableFile() {
	}
}
