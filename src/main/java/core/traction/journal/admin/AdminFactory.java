/*
 * Declares where a journal's managers come from; its type parameters tie each manager to the user,
 * project, label and journal info types the factory was built for.
 */
package core.traction.journal.admin;

import core.traction.journal.admin.acl.AclManager;
import core.traction.journal.atom.LabelName_;
import core.traction.journal.atom.Project_;
import core.traction.journal.atom.User_;

/**
 * Hands out the managers of a journal (or of the lack of one).
 */
public interface AdminFactory<M, U extends User_, P extends Project_, L extends LabelName_, J extends JournalInfo<?>> {

	UserManager<M, U> getUserManager();

	ProjectManager<M, P> getProjectManager();

	LabelManager<M, L> getLabelManager();

	/**
	 * J accepts any JournalInfo parameterization, so the factory can serve any kind of journal
	 * info.
	 */
	JournalManager<M, J> getJournalManager();

	ServerManager getServerManager();

	void clearDataCaches();

	void registerDataCacheStats();

	ProfilePictureManager<U> getProfilePictureManager();

	AclManager getAclManager();

	IdCollectionManager<U> getIdCollectionManager();
}
