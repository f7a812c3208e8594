package tsi.config;

import com.bralatix.sdk.config.QueryTypeFactory;

/**
 * Answers from the configuration it was made with; subclasses override what they answer
 * themselves.
 */
public class StaticForwardingBootstrapConfiguration extends BootstrapConfiguration_ {

	private final BootstrapConfiguration_ delegate;

	public StaticForwardingBootstrapConfiguration(BootstrapConfiguration_ delegate) {
		this.delegate = delegate;
	}

	@Override
	public QueryTypeFactory getQueryTypes() {
		return delegate.getQueryTypes();
	}
}
