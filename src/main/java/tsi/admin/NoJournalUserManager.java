package tsi.admin;

import core.traction.journal.admin.UserManager;

import tsi.atom.TsiDbUser;

/**
 * The user manager when there is no journal.
 */
public final class NoJournalUserManager implements UserManager<NoDbManager, TsiDbUser> {

	private static final NoJournalUserManager instance = new NoJournalUserManager();

	public static final NoJournalUserManager getInstance() {
		return instance;
	}

	private NoJournalUserManager() {}
}
