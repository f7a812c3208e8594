package core.traction.sdk;

/**
 * Helpers of the generated views.
 */
public final class ViewGenUtil_ {

	/**
	 * The home-relative directory of the classic skin's style sheets.
	 */
	public static final String CLASSIC_CSS_DIRECTORY_PATH = "settings/css";

	private ViewGenUtil_() {}
}
