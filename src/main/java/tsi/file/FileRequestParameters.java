package tsi.file;

import core.traction.journal.atom.User_;

/**
 * A request for a file of the web root: the path asked for, the whole URL and the user asking.
 */
public interface FileRequestParameters {

	/** The path asked for, from the root, with a leading "/". */
	String getRequestedPath();

	/** The URL asked for, with its query. */
	String getFullRequestUrl();

	/** The user asking; an invalid user when nobody logged in. */
	User_ getUser();
}
