package tsi.admin;

import core.traction.Engine;
import core.traction.journal.admin.JournalManager;
import core.traction.journal.admin.RebuildIndicesProgress;

/**
 * The journal manager when there is no journal.
 */
public final class NoJournalManager implements JournalManager<NoDbManager, NoJournalInfo> {

	private static final NoJournalManager instance = new NoJournalManager();

	public static final NoJournalManager getInstance() {
		return instance;
	}

	private NoJournalManager() {}

	/**
	 * Nothing waits for the web service without a journal; a rebuild server has nothing to rebuild,
	 * so its rebuild fails.
	 */
	@Override
	public final void notifyWebServiceReady() {
		if (Engine.traction != null && Engine.traction.getType().isRebuild()) {
			throw new IllegalStateException("There is no current journal, so there are no indices to rebuild.");
		}
	}

	/**
	 * No journal, no rebuild progress.
	 */
	@Override
	public final RebuildIndicesProgress getRebuildIndicesProgress() {
		return null;
	}
}
