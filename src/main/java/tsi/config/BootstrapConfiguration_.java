package tsi.config;

import com.bralatix.sdk.config.QueryTypeFactory;

import tsi.util.ThreadLocalData_;

/**
 * The configuration as code running while the configuration loads sees it: the factories being
 * loaded on this thread, where set, else the published ones.
 */
public class BootstrapConfiguration_ {

	private static final BootstrapConfiguration_ PUBLISHED = new BootstrapConfiguration_();

	/**
	 * The configuration set for this thread, else the one answering from the published factories.
	 */
	public static final BootstrapConfiguration_ getInternalInstance() {
		final BootstrapConfiguration_ current = ThreadLocalData_.getBootstrapConfiguration();
		return current == null ? PUBLISHED : current;
	}

	public QueryTypeFactory getQueryTypes() {
		return ConfigurationManager.getSectionFactory();
	}
}
