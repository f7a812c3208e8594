package tsi.admin;

import core.traction.journal.admin.IdCollectionManager;
import core.traction.journal.admin.JournalManager;
import core.traction.journal.admin.LabelManager;
import core.traction.journal.admin.ProfilePictureManager;
import core.traction.journal.admin.ProjectManager;
import core.traction.journal.admin.RebuildIndicesProgress;
import core.traction.journal.admin.UserManager;
import core.traction.journal.admin.acl.AclManager;

import tsi.atom.TsiDbLabelName;
import tsi.atom.TsiDbProject;
import tsi.atom.TsiDbUser;

/**
 * The managers of a file journal, and the manager type of its admin factory.
 */
public final class TsiDbManager implements UserManager<TsiDbManager, TsiDbUser>, ProjectManager<TsiDbManager, TsiDbProject>,
	LabelManager<TsiDbManager, TsiDbLabelName>, JournalManager<TsiDbManager, TsiDbJournalInfo>,
	ProfilePictureManager<TsiDbUser>, AclManager, IdCollectionManager<TsiDbUser> {

	private final TsiDbJournalInfo journal;

	private volatile RebuildIndicesProgress progress;

	TsiDbManager(TsiDbJournalInfo journal) {
		this.journal = journal;
	}

	/**
	 * The journal's data are in memory once it is selected, so nothing waits for the web service
	 * here; the rebuild of the indices (idx_*, the full-text index) is added with them.
	 */
	@Override
	public void notifyWebServiceReady() {
	}

	@Override
	public RebuildIndicesProgress getRebuildIndicesProgress() {
		return progress;
	}
}
