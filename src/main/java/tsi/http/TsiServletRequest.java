package tsi.http;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * The request every servlet of the server receives; the web server wraps each request in one.
 */
public class TsiServletRequest extends HttpServletRequestWrapper {

	public TsiServletRequest(final HttpServletRequest request) {
		super(request);
	}
}
