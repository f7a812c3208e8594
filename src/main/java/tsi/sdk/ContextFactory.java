package tsi.sdk;

import java.net.URI;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.webdav.lib.WebdavClient;

import tsi.admin.ServerAdmin;
import tsi.auth.AuthException;
import tsi.auth.pluggable.PluggableAuth;

/**
 * Makes the contexts of requests: the user logs in with HTTP Basic authentication against the
 * journal's users.
 */
public final class ContextFactory {

	/**
	 * The context of the request's user; without a user who logged in, nothing is sent and an
	 * AuthException says so.
	 */
	public static final Context_ createWithNoRedirect(HttpServletRequest req, HttpServletResponse res) throws AuthException {
		return Context_.forRequest(PluggableAuth.getInstance().login(req), req, res);
	}

	/**
	 * A client of this server's WebDAV repository as the context's user.
	 */
	static final WebdavClient createWebdavClient(Context_ ctx) {
		return new WebdavClient(URI.create(ServerAdmin.getServerDataInterpreter().getWebdavURL()), ctx.getUser().getName(),
				PluggableAuth.getInstance().getInProcessPassword());
	}

	private ContextFactory() {
	}
}
