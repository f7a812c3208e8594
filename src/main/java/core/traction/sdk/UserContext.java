package core.traction.sdk;

import core.traction.journal.atom.User_;

/**
 * Something acting as a user.
 */
public interface UserContext {

	User_ user();
}
