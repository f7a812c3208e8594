package tsi.admin;

import core.traction.Engine;
import core.traction.journal.admin.JournalInfo;
import core.traction.journal.atom.data.JournalDataInterpreter;
import core.traction.journal.record.processor.ProcessorFactory;

import tsi.atom.TsiDbAtomFactory;
import tsi.journal.TsiDbMeta;

/**
 * The info that stands for the lack of a journal.
 */
public final class NoJournalInfo implements JournalInfo<NoJournalInfo> {

	private static final NoJournalInfo instance = new NoJournalInfo();

	public static final NoJournalInfo getInstance() {
		return instance;
	}

	private NoJournalInfo() {}

	@Override
	public final String getDisplayName() {
		return DbList.NO_JOURNAL_NAME;
	}

	/**
	 * This process runs with no journal, and so with the no-journal managers.
	 */
	@Override
	public final void selectForProcess() {
		Engine.journal = this;
		Engine.admin = NoJournalAdminFactory.getInstance();
		Engine.atoms = TsiDbAtomFactory.noJournalInstance();
		Engine.meta = TsiDbMeta.noJournalInstance();
	}

	@Override
	public final boolean containsURL(final String url) {
		return false;
	}

	/**
	 * No journal, no processors: every record gets a fatal result.
	 */
	@Override
	public final ProcessorFactory<NoJournalInfo> processors() {
		return processors;
	}

	private final ProcessorFactory<NoJournalInfo> processors = new ProcessorFactory<>();

	/**
	 * With no journal there are no journal data.
	 */
	@Override
	public final JournalDataInterpreter getJournalDataInterpreter() {
		throw new IllegalStateException("There is no current journal.");
	}

	@Override
	public final String toString() {
		return getDisplayName();
	}
}
