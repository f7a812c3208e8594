package tsi.admin;

import core.traction.Engine;
import core.traction.journal.admin.AdminFactory;

import java.io.File;

import tsi.atom.TsiDbLabelName;
import tsi.atom.TsiDbProject;
import tsi.atom.TsiDbUser;

/**
 * The admin factory of a file journal.
 */
public final class TsiDbAdminFactory implements AdminFactory<TsiDbManager, TsiDbUser, TsiDbProject, TsiDbLabelName, TsiDbJournalInfo> {

	/** The current journal when it is a file journal, else null. */
	public static final TsiDbJournalInfo getCurrentTsiDbJournalInfo() {
		return Engine.journal instanceof TsiDbJournalInfo ? (TsiDbJournalInfo) Engine.journal : null;
	}

	/** Where the profiles of users who are not yet users of the current journal are kept. */
	public static final File getTemporaryUserProfilesDirectory() {
		TsiDbJournalInfo ji = getCurrentTsiDbJournalInfo();
		if (ji == null) throw new IllegalStateException("There is no current file journal to keep new user profiles in.");
		return new File(ji.getDirectory(), "newprofiles");
	}

	private final TsiDbJournalInfo journal;

	private final TsiDbManager manager;

	private final TsiDbServerManager serverManager = new TsiDbServerManager();

	TsiDbAdminFactory(TsiDbJournalInfo journal) {
		this.journal = journal;
		this.manager = new TsiDbManager(journal);
	}

	@Override
	public TsiDbManager getUserManager() {
		return manager;
	}

	@Override
	public TsiDbManager getProjectManager() {
		return manager;
	}

	@Override
	public TsiDbManager getLabelManager() {
		return manager;
	}

	@Override
	public TsiDbManager getJournalManager() {
		return manager;
	}

	@Override
	public TsiDbServerManager getServerManager() {
		return serverManager;
	}

	@Override
	public void clearDataCaches() {
		journal.meta().clearCaches();
	}

	/** The file journal keeps no data caches to report on. */
	@Override
	public void registerDataCacheStats() {
	}

	@Override
	public TsiDbManager getProfilePictureManager() {
		return manager;
	}

	@Override
	public TsiDbManager getAclManager() {
		return manager;
	}

	@Override
	public TsiDbManager getIdCollectionManager() {
		return manager;
	}
}
