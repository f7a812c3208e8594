package tsi.rs;

/**
 * A spec, or one of its tokens, that the lookup could not interpret; the message names the token.
 */
public class RsUnrecognizedException extends RsException {

	private static final long serialVersionUID = 1L;

	public RsUnrecognizedException(String message, boolean ambiguous, String spec, String token) {
		super(message + ": " + token);
	}
}
