package tsi.rs;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The tokens of a looked-up spec and its top-ranked reading, which is null when a token is
 * ambiguous.
 */
public class RsResponse {

	private final Vector<RsToken<?>> tokens;

	private final RsResponseEntry result;

	RsResponse(Vector<RsToken<?>> tokens, RsResponseEntry result) {
		this.tokens = tokens;
		this.result = result;
	}

	public RsResponseEntry getResult() {
		return result;
	}

	public Enumeration<RsToken<?>> getTokens() {
		return tokens.elements();
	}

	public boolean areAmbiguities() {
		for (RsToken<?> t : tokens) {
			if (t.isAmbiguous()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds the names of the tokens read as projects to projects and returns the other tokens,
	 * space-separated.
	 */
	public String extractProjects(Collection<String> projects) {
		StringBuilder rest = new StringBuilder();
		for (RsToken<?> t : tokens) {
			if (t.value instanceof String) {
				projects.add((String) t.value);
			} else {
				if (rest.length() > 0) {
					rest.append(' ');
				}
				rest.append(t.text);
			}
		}
		return rest.toString();
	}
}
