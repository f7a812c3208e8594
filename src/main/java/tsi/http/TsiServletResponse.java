package tsi.http;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * The response every servlet of the server receives; the web server wraps each response in one.
 */
public class TsiServletResponse extends HttpServletResponseWrapper {

	public TsiServletResponse(final HttpServletResponse response) {
		super(response);
	}
}
