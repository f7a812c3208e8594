/*
 * Holds the fixed criteria of one user search; the package builds it through UserDataUtil, and
 * findUsers reads these package-private fields directly for every valid user.
 */
package core.traction.journal.atom.data;

import com.bralatix.sdk.search.TextSearchMatchType;
import com.bralatix.sdk.search.UserQueryMatchField;

/**
 * A search for users whose field matches a text.
 */
public final class UserDataQuery {

	final String text;
	final TextSearchMatchType matchType;
	final UserQueryMatchField field;
	final boolean caseSensitive;
	/**
	 * When false, findUsers skips any user that is not active before testing the text match.
	 */
	final boolean includeInactive;

	UserDataQuery(String text, TextSearchMatchType matchType, UserQueryMatchField field,
			boolean caseSensitive, boolean includeInactive) {
		this.text = text;
		this.matchType = matchType;
		this.field = field;
		this.caseSensitive = caseSensitive;
		this.includeInactive = includeInactive;
	}
}
