package core.traction.journal.admin;

/**
 * Manages the journal as a whole.
 */
public interface JournalManager<M, J extends JournalInfo<?>> {

	/**
	 * Called once the web server is up. On a rebuild server this does the rebuild of the indices and
	 * throws when it fails; on the normal server it starts the journal's work that waits for the web
	 * service.
	 */
	void notifyWebServiceReady();

	/**
	 * The progress of the rebuild of the indices, or null when there is none to report.
	 */
	RebuildIndicesProgress getRebuildIndicesProgress();
}
