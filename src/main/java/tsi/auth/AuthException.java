package tsi.auth;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The request has no user who logged in: the user is sent to log in.
 */
public class AuthException extends Exception {
	private static final long serialVersionUID = 1L;

	public AuthException(String message) {
		super(message);
	}

	/**
	 * Asks the client to log in: users log in with HTTP Basic authentication.
	 */
	public void sendRedirect(HttpServletRequest req, HttpServletResponse res) throws IOException {
		res.setHeader("WWW-Authenticate", "Basic realm=\"journal\", charset=\"UTF-8\"");
		res.sendError(HttpServletResponse.SC_UNAUTHORIZED, getMessage());
	}
}
