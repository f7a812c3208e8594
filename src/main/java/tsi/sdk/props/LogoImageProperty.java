package tsi.sdk.props;

/**
 * The logo image setting.
 */
public final class LogoImageProperty {

	/**
	 * The factory default logo is not held in memory, so there is nothing to set up again.
	 */
	public static final void initFactoryDefault() {
	}

	private LogoImageProperty() {
	}
}
