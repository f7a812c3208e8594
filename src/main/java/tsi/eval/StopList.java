package tsi.eval;

/**
 * The words left out of evaluation.
 */
public final class StopList {

	/**
	 * No stop words are configured, so there is nothing to load.
	 */
	public static final void init() {
	}

	private StopList() {
	}
}
