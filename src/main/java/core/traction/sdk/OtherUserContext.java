package core.traction.sdk;

import core.traction.journal.atom.User_;

import tsi.sdk.Context_;
import tsi.view.URLspec;

/**
 * A context acting as a given user outside of a request, such as the super user for a server
 * task.
 */
public final class OtherUserContext extends Context_ {

	public static final OtherUserContext forUser(User_ user) {
		return new OtherUserContext(user);
	}

	private OtherUserContext(User_ user) {
		super(user, new URLspec());
	}
}
