package tsi.rs;

import java.util.Enumeration;
import java.util.Vector;

/**
 * One whitespace-separated token of a spec and what it was read as. The ambiguities are the
 * readings that tie for first place; with one reading there are none.
 */
public class RsToken<T> {

	public final String text;

	public final T value;

	private final Vector<T> ambiguities;

	RsToken(String text, T value, Vector<T> ambiguities) {
		this.text = text;
		this.value = value;
		this.ambiguities = ambiguities;
	}

	public boolean isAmbiguous() {
		return ambiguities.size() > 1;
	}

	public Enumeration<?> getAmbiguities() {
		return ambiguities.elements();
	}
}
