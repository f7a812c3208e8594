package tsi.rs;

/**
 * A spec, or one of its tokens, that the lookup could not interpret.
 */
public class RsUnrecognizedException extends RsException {

	private static final long serialVersionUID = 1L;

	private final boolean ambiguous;

	private final String spec;

	private final String token;

	public RsUnrecognizedException(String message, boolean ambiguous, String spec, String token) {
		super(message + ": " + token);
		this.ambiguous = ambiguous;
		this.spec = spec;
		this.token = token;
	}

	public boolean isAmbiguous() {
		return ambiguous;
	}

	public String getSpec() {
		return spec;
	}

	public String getToken() {
		return token;
	}
}
