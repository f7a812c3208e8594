package tsi.admin;

import core.traction.journal.admin.AdminFactory;
import core.traction.journal.admin.IdCollectionManager;
import core.traction.journal.admin.JournalManager;
import core.traction.journal.admin.LabelManager;
import core.traction.journal.admin.ProfilePictureManager;
import core.traction.journal.admin.ProjectManager;
import core.traction.journal.admin.UserManager;
import core.traction.journal.admin.acl.AclManager;

import tsi.atom.TsiDbLabelName;
import tsi.atom.TsiDbProject;
import tsi.atom.TsiDbUser;

/**
 * Admin factory for the lack of a journal,
 * which further means that there are no journal managers of regular type.
 * This is only useful when there are no journals existing.
 */
public final class NoJournalAdminFactory 
implements AdminFactory<NoDbManager, TsiDbUser, TsiDbProject, TsiDbLabelName, NoJournalInfo> {

	/**
	 * Eagerly created singleton.
	 */
	public static final NoJournalAdminFactory getInstance() {
		return instance;
	}

	private static final NoJournalAdminFactory instance = new NoJournalAdminFactory();

	/**
	 * Unlike the project and label managers, a user manager is provided even with no journal.
	 */
	@Override
	public final UserManager<NoDbManager, TsiDbUser> getUserManager() {
		return NoJournalUserManager.getInstance();
	}

	/**
	 * Managers that need journal data throw instead of returning a stub.
	 */
	@Override
	public final ProjectManager<NoDbManager, TsiDbProject> getProjectManager() {
		throw new UnsupportedOperationException();//DO NOT REMOVE
	}

	@Override
	public final LabelManager<NoDbManager, TsiDbLabelName> getLabelManager() {
		throw new UnsupportedOperationException();//DO NOT REMOVE
	}

	@Override
	public final JournalManager<NoDbManager, NoJournalInfo> getJournalManager() {
		return NoJournalManager.getInstance();
	}

	@Override
	public final TsiDbServerManager getServerManager() {
		return serverManagerInstance;
	}

	/**
	 * No journal means no data caches, so these are no-ops.
	 */
	@Override
	public final void clearDataCaches() {
		
	}

	@Override
	public final void registerDataCacheStats() {
		
	}

	@Override
	public final ProfilePictureManager<TsiDbUser> getProfilePictureManager() {
		throw new UnsupportedOperationException();//DO NOT REMOVE
	}

	@Override
	public final AclManager getAclManager() {
		throw new UnsupportedOperationException();//DO NOT REMOVE
	}

	@Override
	public final IdCollectionManager<TsiDbUser> getIdCollectionManager() {
		throw new UnsupportedOperationException();//DO NOT REMOVE
	}

	/**
	 * One server manager per factory, hence one per process, since the factory is a singleton.
	 */
	private final TsiDbServerManager serverManagerInstance = new TsiDbServerManager();

	private NoJournalAdminFactory() {}

}
