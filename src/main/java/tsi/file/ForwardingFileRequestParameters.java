/*
 * Passes each FileRequestParameters call to the instance delegate() returns, so a subclass
 * overrides only the answers it changes.
 */
package tsi.file;

import core.traction.journal.atom.User_;

/**
 * Convenience base for FileRequestParameters that wrap another instance.
 */
public abstract class ForwardingFileRequestParameters implements FileRequestParameters {

	/**
	 * Called again for every forwarded call, not cached; a null return makes that call throw
	 * NullPointerException.
	 */
	protected abstract FileRequestParameters delegate();

	@Override
	public String getRequestedPath() {
		return delegate().getRequestedPath();
	}

	@Override
	public String getFullRequestUrl() {
		return delegate().getFullRequestUrl();
	}

	@Override
	public User_ getUser() {
		return delegate().getUser();
	}
}
