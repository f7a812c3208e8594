package com.bralatix.xmlrpc;

import com.bralatix.sdk.AuthenticationException;
import com.bralatix.sdk.Context;

import core.traction.Engine;
import core.traction.journal.atom.User_;

import java.util.HashMap;

import tsi.sdk.Context_;
import tsi.view.URLgen;
import tsi.view.URLspec;

/**
 * Opens the context of an XML-RPC call for the user whose credentials it carries.
 */
public final class XmlRpcConnector {

	XmlRpcConnector() {
	}

	/**
	 * @param env the call's environment (see tsi.xmlrpc); its base URL roots the context's URLs
	 * @param credentials "username:password", split at the first colon
	 * @return the context of the user, to be closed by the caller
	 * @throws AuthenticationException when there is no journal or the credentials are not a
	 *             user's
	 */
	public Context createContext(HashMap env, String credentials) throws AuthenticationException {
		int colon = credentials.indexOf(':');
		String name = (colon < 0) ? credentials : credentials.substring(0, colon);
		String password = (colon < 0) ? "" : credentials.substring(colon + 1);
		if (Engine.atoms == null) {
			throw new AuthenticationException("No journal is open.");
		}
		User_ user = Engine.atoms.getUserByName(name);
		if (!user.isValid() || !user.isActive() || !user.checkPassword(password)) {
			throw new AuthenticationException("Invalid username or password.");
		}
		Object base = env.get(tsi.xmlrpc.ENV_BASE_URL);
		return Context_.forUser(user, new URLspec(new URLgen(base == null ? "" : base.toString())));
	}
}
