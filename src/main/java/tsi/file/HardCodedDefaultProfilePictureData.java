package tsi.file;

/**
 * The server's built-in default profile picture.
 */
public final class HardCodedDefaultProfilePictureData {

	/**
	 * The picture is not held in memory, so there is nothing to rebuild.
	 */
	public static final void init() {
	}

	private HardCodedDefaultProfilePictureData() {
	}
}
