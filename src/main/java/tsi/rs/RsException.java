package tsi.rs;

/**
 * A rapid selector lookup failure; unchecked, callers catch it where they can recover.
 */
public class RsException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public RsException(String message) {
		super(message);
	}
}
