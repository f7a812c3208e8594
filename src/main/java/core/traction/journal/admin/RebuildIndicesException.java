package core.traction.journal.admin;

/**
 * The rebuild of a journal's indices failed.
 */
public class RebuildIndicesException extends Exception {

	private static final long serialVersionUID = 1L;

	public RebuildIndicesException(final String message) {
		super(message);
	}
}
