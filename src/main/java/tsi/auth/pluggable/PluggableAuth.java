package tsi.auth.pluggable;

import core.traction.Engine;
import core.traction.journal.atom.User_;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import tsi.auth.AuthException;
import tsi.auth.AuthProvider;

/**
 * The login against the journal's users: HTTP Basic authentication with the password of the user's
 * record. The server's own WebDAV clients log in as their context's user with a password that
 * exists only inside this process.
 */
public final class PluggableAuth extends AuthProvider {
	private static final PluggableAuth instance = new PluggableAuth();

	public static final PluggableAuth getInstance() {
		return instance;
	}

	private volatile String inProcessPassword;

	private PluggableAuth() {
	}

	@Override
	public final Object getLoginManager() {
		return this;
	}

	/**
	 * The migration writes the repository as the super user, who has no password: this makes the
	 * in-process login ready for it.
	 */
	public final void configureLoginForWebdavMigration() {
		getInProcessPassword();
	}

	/** The password of the server's own WebDAV clients, made on first use. */
	public final synchronized String getInProcessPassword() {
		if (inProcessPassword == null) inProcessPassword = UUID.randomUUID().toString();
		return inProcessPassword;
	}

	/**
	 * The user the request's HTTP Basic credentials name, when the password is the user's or the
	 * in-process one.
	 */
	public final User_ login(HttpServletRequest req) throws AuthException {
		String header = req.getHeader("Authorization");
		if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) throw new AuthException("Please log in.");
		String credentials;
		try {
			credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			throw new AuthException("Please log in.");
		}
		int colon = credentials.indexOf(':');
		if (colon == -1 || Engine.atoms == null) throw new AuthException("Invalid user name or password.");
		String password = credentials.substring(colon + 1);
		String name = credentials.substring(0, colon);
		User_ user = Engine.atoms.getUserByName(name);
		// The built-in super user is no record of the journal.
		if (user == null || !user.isValid()) user = Engine.atoms.getSuperUser().getName().equalsIgnoreCase(name) ? Engine.atoms.getSuperUser() : null;
		if (user == null) throw new AuthException("Invalid user name or password.");
		String inProcess = inProcessPassword;
		if (!user.checkPassword(password) && !(inProcess != null && inProcess.equals(password))) throw new AuthException("Invalid user name or password.");
		return user;
	}
}
