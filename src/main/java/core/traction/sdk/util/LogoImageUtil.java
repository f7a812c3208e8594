package core.traction.sdk.util;

/**
 * Helpers of the logo images.
 */
public final class LogoImageUtil {

	/**
	 * The home-relative directory of the logo images.
	 */
	public static final String LOGOS_DIRECTORY_PATH = "settings/logos";

	private LogoImageUtil() {}
}
