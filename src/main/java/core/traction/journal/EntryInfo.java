package core.traction.journal;

/**
 * What the journal holds of one entry while it is read or previewed. The type parameters are the
 * journal's info, id, project, label name, user, name and journal request types.
 */
public interface EntryInfo<J, T, P, L, U, N, R> {

	/**
	 * True when the entry is an edit being previewed, not yet saved.
	 */
	boolean isPreview();
}
