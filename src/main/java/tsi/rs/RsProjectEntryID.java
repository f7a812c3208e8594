package tsi.rs;

/**
 * An entry id as the rapid selector writes it: the project's name (symbol) followed by the
 * record number, e.g. "Blog12". projectName is null when neither the token nor the lookup named a
 * project.
 */
public class RsProjectEntryID {

	public String projectName;

	public int recid;

	public RsProjectEntryID(String projectName, int recid) {
		this.projectName = projectName;
		this.recid = recid;
	}

	@Override
	public String toString() {
		return (projectName == null ? "" : projectName) + recid;
	}
}
