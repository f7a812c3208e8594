package tsi.rs;

/**
 * A label spec that names no label, such as a blank value.
 */
public class RsBadLabelException extends RsException {

	private static final long serialVersionUID = 1L;

	public RsBadLabelException(String spec) {
		super("Not a valid label: " + spec);
	}
}
