package core.traction.journal.atom.data;

import com.bralatix.sdk.Context;
import com.bralatix.sdk.Resource;
import com.bralatix.sdk.search.TextSearchMatchType;
import com.bralatix.sdk.search.UserQueryMatchField;
import com.bralatix.sdk.util.Timer;

import core.traction.Engine;
import core.traction.journal.atom.User_;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class UserDataUtil {

	/**
	 * A query on one field of the journal's users, without a limit on the results.
	 */
	public static final UserDataQuery getUnlimitedSingleFieldUserDataQuery(Context ctx, String text,
			TextSearchMatchType matchType, UserQueryMatchField field, boolean caseSensitive, boolean includeInactive) {
		return new UserDataQuery(text, matchType, field, caseSensitive, includeInactive);
	}

	/**
	 * The valid users the query matches, by name; inactive ones only if the query includes them.
	 */
	public static final List<User_> findUsers(UserDataQuery query, Timer timer) {
		try (Resource running = timer.start()) {
			List<User_> found = new ArrayList<User_>();
			for (User_ user : Engine.atoms.getUsers()) {
				if (!user.isValid() || (!query.includeInactive && !user.isActive()))
					continue;
				if (query.matchType.matches(query.field.getValue(user), query.text, query.caseSensitive))
					found.add(user);
			}
			found.sort(Comparator.comparing(User_::getName, String.CASE_INSENSITIVE_ORDER));
			return found;
		}
	}

	private UserDataUtil() {}
}
