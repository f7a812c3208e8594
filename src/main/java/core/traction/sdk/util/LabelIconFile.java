package core.traction.sdk.util;

/**
 * An icon image file of a label.
 */
public final class LabelIconFile {

	/**
	 * The home-relative directory of the label icons.
	 */
	public static final String LABEL_ICONS_DIRECTORY_PATH = "settings/icons";

	private LabelIconFile() {}
}
