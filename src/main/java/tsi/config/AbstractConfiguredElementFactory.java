package tsi.config;

/**
 * A factory of elements loaded from a configuration directory.
 */
public abstract class AbstractConfiguredElementFactory {

	private static final ConfiguredElementLoadingService DEFAULT_LOADER = new ConfiguredElementLoadingService();

	public static final ConfiguredElementLoadingService defaultLoader() {
		return DEFAULT_LOADER;
	}

	protected ConfiguredElementLoadingService loader() {
		return DEFAULT_LOADER;
	}
}
