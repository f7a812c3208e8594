package tsi.rs;

import java.io.IOException;

/**
 * The mapper for content whose strings name the journal's atoms (projects, entries, labels) by
 * name: those names are already specific, so the strings are kept as written, trimmed.
 */
public class RsAtomStringMapper implements RsStringMapper {

	@Override
	public String getSpecificUrl(String url) {
		return url == null ? null : url.trim();
	}

	@Override
	public void printSpecificExpression(Appendable out, String expression) throws IOException {
		if (expression != null)
			out.append(expression.trim());
	}
}
