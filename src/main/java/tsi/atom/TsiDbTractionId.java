package tsi.atom;

import core.traction.journal.atom.TractionId_;

import tsi.entry;

/**
 * The id of a record of the file journal: its project and record number.
 */
public final class TsiDbTractionId extends TractionId_ {

	private final long fqid;

	private final TsiDbProject project;

	TsiDbTractionId(TsiDbProject project, int recid) {
		this.project = project;
		this.fqid = entry.fqid(project.getId(), recid);
	}

	@Override
	public long fqid() {
		return fqid;
	}

	@Override
	public boolean isValid() {
		return project.isValid() && entry.recid(fqid) > 0;
	}

	@Override
	public TsiDbProject getProject() {
		return project;
	}

	@Override
	public String getName() {
		return project.getName() + entry.recid(fqid);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TsiDbTractionId && ((TsiDbTractionId) o).fqid == fqid;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(fqid);
	}

	@Override
	public String toString() {
		return getName();
	}

	/** The id of the entry's first version, which the journal's data know. */
	@Override
	public TsiDbTractionId getOriginal() {
		tsi.admin.TsiDbJournalInfo ji = tsi.admin.TsiDbAdminFactory.getCurrentTsiDbJournalInfo();
		return ji == null || !isValid() ? this : ji.atoms().getEntryId(ji.meta().getOriginal(fqid));
	}

	/** What a preview id previews; stored records are no previews, so null. */
	public String getPreviewInfo() {
		return null;
	}
}
