package tsi.rs;

import java.io.IOException;

/**
 * Maps the rapid-selector strings kept in content (link URLs, expressions) to the specific form
 * in which they are shown and followed.
 */
public interface RsStringMapper {

	String getSpecificUrl(String url);

	void printSpecificExpression(Appendable out, String expression) throws IOException;
}
